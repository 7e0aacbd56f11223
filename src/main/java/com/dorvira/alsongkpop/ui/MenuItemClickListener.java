/*
 * Passes toolbar menu clicks to the tab activity's onToolbarMenuItemClick, whose return value
 * tells the toolbar whether the click was handled.
 */
package com.dorvira.alsongkpop.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final AlsongTabActivity activity;

    MenuItemClickListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return activity.onToolbarMenuItemClick(item);
    }
}
