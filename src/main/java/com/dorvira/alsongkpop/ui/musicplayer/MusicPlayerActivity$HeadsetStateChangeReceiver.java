/*
 * Listens for headset plug broadcasts and, for each one, posts a HeadsetStateRunnable on the
 * volume seek bar to run 200 ms later.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MusicPlayerActivity$HeadsetStateChangeReceiver extends BroadcastReceiver {

    Context context;
    final MusicPlayerActivity activity;

    public MusicPlayerActivity$HeadsetStateChangeReceiver(MusicPlayerActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        // Registration happens in the constructor, so creating an instance starts delivery at
        // once; it must later be unregistered with the same context.
        this.context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.volumeSeekBar.postDelayed(new HeadsetStateRunnable(this), 200L);
    }
}
