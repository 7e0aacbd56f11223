/*
 * Forwards Toolbar menu clicks on SelectItemsForAdd to its static onMenuItemSelected and returns
 * that result, which tells the toolbar whether the click was consumed.
 */
package com.dorvira.alsongkpop.menus;

import android.view.MenuItem;

final class ToolbarMenuListener
    implements android.support.v7.widget.Toolbar.OnMenuItemClickListener
{
    final SelectItemsForAdd activity;

    ToolbarMenuListener(SelectItemsForAdd selectitemsforadd)
    {
        activity = selectitemsforadd;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        return SelectItemsForAdd.onMenuItemSelected(activity, menuitem);
    }
}
