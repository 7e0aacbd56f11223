package com.dorvira.alsongkpop.ui;

import android.content.Context;

final class TabActionHandler extends ServiceConnector {
    final AlsongTabActivity activity;

    public TabActionHandler(AlsongTabActivity activity, Context context) {
        super(context);
        this.activity = activity;
        // Tab history is reset and the action mode set before any connection happens.
        AlsongTabActivity.resetTabHistory();
        AlsongTabActivity.tabActionMode = 2;
    }

    @Override
    public final void onConnected() {
        // Tabs are built only after the connection is reported.
        this.activity.initTabs();
    }

    @Override
    public final void onDisconnected() {
    }
}
