/*
 * Forwards each toolbar menu click to the viewer's static handler, whose boolean result tells the
 * toolbar whether the click was handled.
 */
package com.dorvira.alsongkpop.menus;

import android.view.MenuItem;

final class MenuItemClickListener implements android.support.v7.widget.Toolbar.OnMenuItemClickListener {
    final AlsongSearchLyricViewer owner;

    MenuItemClickListener(AlsongSearchLyricViewer owner){
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return AlsongSearchLyricViewer.handleToolbarMenuItem(this.owner, item);
    }

}
