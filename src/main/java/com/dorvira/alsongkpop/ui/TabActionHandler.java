package com.dorvira.alsongkpop.ui;

import android.content.Context;

final class TabActionHandler extends ServiceConnector {
    final AlsongTabActivity activity;

    public TabActionHandler(AlsongTabActivity activity, Context context) {
        super(context);
        this.activity = activity;
        // The tab count is reset and the settings tab index set before any tab is added.
        AlsongTabActivity.tabCount = 0;
        AlsongTabActivity.settingTabIndex = 3;
    }

    @Override
    public final void onConnected() {
        // The player bar shows the current song only after the connection is reported.
        this.activity.refreshPlayerStatus();
    }

    @Override
    public final void onDisconnected() {
    }
}
