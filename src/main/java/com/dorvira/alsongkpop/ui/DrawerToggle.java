/*
 * Ties the navigation drawer to the main toolbar and adjusts the toolbar as the drawer moves.
 * Every state change hides the shared tooltip. When the drawer settles closed, the logo is swapped
 * back for the title, and on tab index 2 the web page refreshes its own toolbar title. While the
 * drawer is dragging or settling, the overflow menu is closed, and in main toolbar mode the logo
 * replaces the title.
 */
package com.dorvira.alsongkpop.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.bugs.BugsWebActivity;

final class DrawerToggle extends ActionBarDrawerToggle {
    final AlsongTabActivity activity;
    DrawerToggle(AlsongTabActivity activity, Activity activity2, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The second activity hosts the toggle. The first is kept so the drawer, toolbar and tabs
        // can be reached later.
        super(activity2, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        this.activity = activity;
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        OnceTooltip.getInstance().hide();
        Activity currentActivity;
        switch (newState) {
            case 0:
                // In the idle state, the title is restored only when the drawer is fully closed.
                if (!this.activity.drawerLayout.isDrawerOpen(8388611)) {
                    if (this.activity.toolbarLogo.getVisibility() == 0) {
                        this.activity.toolbarLogo.setVisibility(8);
                        this.activity.updateTitle();
                    }
                    if (this.activity.tabHost.getCurrentTab() == 2) {
                        currentActivity = this.activity.getCurrentActivity();
                        if (currentActivity != null) {
                            ((BugsWebActivity) currentActivity).updateToolbarTitle();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
            case 2:
                if (this.activity.mainToolbar.isOverflowMenuShowing()) {
                    this.activity.mainToolbar.hideOverflowMenu();
                }
                if (this.activity.toolbarMode == TabState.MAIN) {
                    this.activity.mainToolbar.setTitle("");
                    this.activity.toolbarLogo.setVisibility(0);
                }
            default:
        }
    }
}
