/*
 * Stand-in for com.google.android.gms.wearable.WearableListenerService of Google Play services (the service Play services binds to deliver watch events). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    /* onDataChanged */
    public void a(n dataEvents) {
    }
}
