/*
 * Registers itself for the app's alarm-running broadcast as soon as it is built and forwards each
 * matching broadcast to the listener it was given.
 */
package com.dorvira.alsongkpop.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dorvira.alsongkpop.broadcastreceiver.listener.AlarmRunningListener;

public class AlsongAlarmReceiver extends BroadcastReceiver {

    public AlarmRunningListener listener = null;

    public AlsongAlarmReceiver(Context context , AlarmRunningListener listener) {

        this.listener = listener;

        // set intent-filter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvira.alsongkpop.ALSONG_ALARM_RUNNING");

        // Android 13 and later require an explicit export flag; marking the receiver not exported
        // limits it to the app's own and system broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this , intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this , intentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action check repeats the filter, and a null listener turns the broadcast into a
        // no-op.
        if (listener != null && intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_ALARM_RUNNING"))
            listener.onAlarmRunning();
    }
}
