/*
 * Calls the listener's single callback for each media-database-updated broadcast. The constructor
 * registers the receiver. Calling unregister with a context detaches it and clears the listener,
 * so a delivery that is already queued does nothing. The listener field is package-visible and is
 * only read when a broadcast arrives.
 */
package com.dorvira.alsongkpop.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaDbUpdatedListener;

public class AlsongMediaDBUpdatedListener extends BroadcastReceiver {

    MediaDbUpdatedListener listener = null;

    public AlsongMediaDBUpdatedListener(Context context, MediaDbUpdatedListener listener) {

        this.listener = listener;
        // register broadcast receiver
        IntentFilter intentFilter = new IntentFilter("com.dorvira.alsongkpop.ALSONG_MEDIA_DB_UPDATED_TO_RECENT_VERSION");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps never reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
    }

    public final void unregister(Context context) {

        // unregister listener
        context.unregisterReceiver(this);
        // Dropping the listener makes later calls to onReceive skip the callback and releases the
        // reference to the callback owner.
        listener = null;
    }

    @Override
    public void onReceive(Context aContext, Intent aIntent) {

        if (listener != null) {
            listener.onMediaDbUpdated();
        }
    }
}
