/*
 * Handles the toolbar's action button according to the activity's toolbar mode, translated through
 * TabStateSwitchMap.
 */
package com.dorvira.alsongkpop.ui;

import android.app.Activity;
import android.view.View;

import com.dorvira.alsongkpop.ui.bugs.BugsWebActivity;

final class TabActionClickListener implements View.OnClickListener {
    final AlsongTabActivity activity;
    TabActionClickListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Activity currentActivity;
        // Search mode clears the search and returns to main mode. Selection mode on tab index 2
        // forwards to the web page's back handling. Main mode, and any state left unmapped, does
        // nothing.
        switch (TabStateSwitchMap.map[this.activity.toolbarMode - 1]) {
            case 1:
                this.activity.clearSearch();
                this.activity.setTabState(TabState.MAIN);
                break;
            case 2:
                if (this.activity.tabHost.getCurrentTab() == 2) {
                    currentActivity = this.activity.getCurrentActivity();
                    if (currentActivity != null) {
                        ((BugsWebActivity) currentActivity).handleBackPress();
                        break;
                    }
                }
                break;
        }
    }
}
