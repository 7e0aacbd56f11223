/*
 * Maps the selected tab tag to an index, saves it as the last tab position and refreshes the tab
 * state.
 */
package com.dorvira.alsongkpop.ui;

import android.widget.TabHost;

import com.dorvira.alsongkpop.R;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final AlsongTabActivity activity;

    TabChangeListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String selectedTabTag) {
        int tabIndex = 0;

        if (selectedTabTag.equals(activity.getString(R.string.tab_local_music))) { // 내 곡
            tabIndex = 0;
        } else if (selectedTabTag.equals(activity.getString(R.string.tab_playlist))) { // 재생목록
            tabIndex = 1;
        } else if (selectedTabTag.equals(activity.getString(R.string.tab_bugs_music))) { // K-POP (Bugs)
            tabIndex = 2;
        } else if (selectedTabTag.equals(activity.getString(R.string.tab_setting))) { // 설정
            tabIndex = AlsongTabActivity.settingTabIndex;
        }
        // Indexes 0 to 2 are saved as they are and larger ones wrap, so 3 would be saved as 0; an
        // unmatched tag saves 0.
        activity.prefs.edit().putInt("global_last_tab_position", tabIndex % 3).commit();
        activity.updateTabState();
    }
}
