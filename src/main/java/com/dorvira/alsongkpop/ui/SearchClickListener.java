/*
 * Starts search mode when the search control is clicked. It logs an analytics event, hides the
 * one-time tooltip, and closes the navigation drawer if it is open. It then switches the tab state
 * to SEARCH and gives the search view to the local music tab, so that tab receives the query text.
 */
package com.dorvira.alsongkpop.ui;

import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;

import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;

final class SearchClickListener implements View.OnClickListener {
    final AlsongTabActivity activity;
    final SearchView        searchView;

    SearchClickListener(AlsongTabActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        activity.app.sendEvent("Etc", "Etc_MyMusic_Search");
        OnceTooltip.getInstance().hide();

        if (activity.drawerLayout.isDrawerOpen(Gravity.START)) {
            activity.drawerLayout.closeDrawer(Gravity.START);
            // The toolbar logo is hidden only when the drawer was open at the time of the click.
            activity.toolbarLogo.setVisibility(View.GONE);
        }
        activity.setTabState(TabState.SEARCH);
        if (searchView != null) {
            // The cast expects the current tab activity to be AlsongLocalTabActivity whenever a
            // search view was given.
            AlsongLocalTabActivity currentActivity = (AlsongLocalTabActivity) activity.getCurrentActivity();
            SearchView searchView = this.searchView;
            if (searchView != null) {
                currentActivity.searchView = searchView;
                currentActivity.searchView.setOnQueryTextListener(currentActivity);
            }
        }
    }
}
