/*
 * Schedules a native-ad reload every 180000 ms (three minutes) and holds the current ad and its
 * loaded flag for callers.
 */
package com.dorvira.alsongkpop.ui.ad;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.NativeAd;

import java.util.Timer;
import java.util.TimerTask;

public final class FacebookAdTimer {
    private Timer timer;
    Context context;
    Handler handler;
    public NativeAd nativeAd = null;
    public boolean adLoaded = false;
    private TimerTask timerTask;

    public FacebookAdTimer(Context context) {
        this.context = context;
    }

    public final void startTimer() {
        Log.d("Facebook", "StartTimer");
        long delay = 0;
        // The first call creates the handler on the calling thread and loads at once. A later call
        // reschedules only when an ad exists and its check passes, and then waits 1000 ms before
        // the first load.
        if (this.handler == null) {
            this.handler = new Handler();
        } else if (this.nativeAd == null || !this.nativeAd.a()) {
            return;
        } else {
            delay = 1000;
        }
        if (this.handler != null) {
            this.timerTask = new AdRefreshTask(this);
            this.timer = new Timer();
            this.timer.scheduleAtFixedRate(this.timerTask, delay, 180000);
        }
    }

    public final void closeTimer() {
        Log.d("Facebook", "CloseTimer");
        // The handler and ad are kept, so a later startTimer takes the restart path.
        if (this.timer != null) {
            this.timer.cancel();
        }
    }
}
