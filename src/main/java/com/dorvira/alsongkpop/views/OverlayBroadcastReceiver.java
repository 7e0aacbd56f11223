/*
 * Calls the owner's onOrientationChanged for every intent received, without checking its action.
 */
package com.dorvira.alsongkpop.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OverlayBroadcastReceiver extends BroadcastReceiver {
    final OverlayView owner;

    OverlayBroadcastReceiver(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.onOrientationChanged();
    }
}
