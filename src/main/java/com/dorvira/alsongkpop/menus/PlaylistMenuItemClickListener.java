/*
 * Forwards each toolbar menu click on the reorder screen to its static handler, returning that
 * handler's result as the handled flag.
 */
package com.dorvira.alsongkpop.menus;

import android.view.MenuItem;

final class PlaylistMenuItemClickListener implements android.support.v7.widget.Toolbar.OnMenuItemClickListener {

    final ChangeOrderInPlaylist owner;

    PlaylistMenuItemClickListener(ChangeOrderInPlaylist owner){
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return ChangeOrderInPlaylist.handleMenuItem(this.owner, item);
    }

}
