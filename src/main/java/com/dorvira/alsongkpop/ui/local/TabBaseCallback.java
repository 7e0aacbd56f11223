/*
 * A ServiceConnector for an AbstractTabActivity whose connect and disconnect hooks do nothing; it
 * only records the activity.
 */
package com.dorvira.alsongkpop.ui.local;

import android.content.Context;

import com.dorvira.alsongkpop.ui.ServiceConnector;

final class TabBaseCallback extends ServiceConnector {
    final AbstractTabActivity activity;

    TabBaseCallback(AbstractTabActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
    }
}
