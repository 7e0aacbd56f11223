/*
 * Forwards Toolbar menu clicks on SelectSongForAdd to its static onMenuItemClicked and returns
 * that method's result as whether the click was handled.
 */
package com.dorvira.alsongkpop.menus;

import android.view.MenuItem;

final class SongMenuItemListener
    implements android.support.v7.widget.Toolbar.OnMenuItemClickListener
{
    final SelectSongForAdd activity;


    SongMenuItemListener(SelectSongForAdd selectsongforadd)
    {
        activity = selectsongforadd;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        return SelectSongForAdd.onMenuItemClicked(activity, menuitem);
    }
}
