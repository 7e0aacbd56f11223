/*
 * Sends toolbar menu clicks on to the activity's handleMenuItem, whose return value tells the
 * toolbar whether the click was consumed.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ToolbarMenuItemListener implements Toolbar.OnMenuItemClickListener {

    final MusicPlayerActivity activity;

    ToolbarMenuItemListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return activity.handleMenuItem(menuItem);
    }
}
