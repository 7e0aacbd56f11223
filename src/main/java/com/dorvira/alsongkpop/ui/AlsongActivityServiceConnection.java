/*
 * Copies the service connection state into the owning activity's bound flag, setting it through
 * markBound on connect and clearing it on disconnect.
 */
package com.dorvira.alsongkpop.ui;

import android.content.Context;

final class AlsongActivityServiceConnection extends ServiceConnector {
    final AlsongActivity activity;

    AlsongActivityServiceConnection(final AlsongActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onDisconnected() {
        activity.bound = false;
    }

    @Override
    public final void onConnected() {
        activity.markBound();
    }
}
