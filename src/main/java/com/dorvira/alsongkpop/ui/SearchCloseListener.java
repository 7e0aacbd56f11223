/*
 * Ends search mode on close by restoring the NORMAL tab state, detaching the query listener and
 * clearing the local tab's search; returning false lets SearchView run its default close behavior.
 */
package com.dorvira.alsongkpop.ui;

import android.support.v7.widget.SearchView;

import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;

final class SearchCloseListener implements SearchView.OnCloseListener {
    final AlsongTabActivity activity;

    SearchCloseListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onClose() {
        activity.setTabState(TabState.NORMAL);
        SearchView searchView = activity.getSearchView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
        ((AlsongLocalTabActivity) activity.getCurrentActivity()).clearSearch();
        return false;
    }
}
