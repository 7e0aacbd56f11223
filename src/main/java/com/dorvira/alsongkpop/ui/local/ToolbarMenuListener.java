/*
 * Forwards toolbar menu clicks to the static
 * TabAlbumSecondFlexibleSpaceActivity.onToolbarMenuItemClick with the owning activity, returning
 * its result as the handled flag.
 */
package com.dorvira.alsongkpop.ui.local;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ToolbarMenuListener
    implements Toolbar.OnMenuItemClickListener {
    final TabAlbumSecondFlexibleSpaceActivity activity;

    ToolbarMenuListener(TabAlbumSecondFlexibleSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        return TabAlbumSecondFlexibleSpaceActivity.onToolbarMenuItemClick(activity, menuitem);
    }
}
