/*
 * Shows the soft keyboard for the view with id PlaylistAddEdittext found under addDialog.b(), and
 * does nothing when addDialog is null.
 */
package com.dorvira.alsongkpop.menus;

import com.dorvira.alsongkpop.R;

final class ShowInputRunnable
    implements Runnable
{
    final ShowInputClickListener owner;

    ShowInputRunnable(ShowInputClickListener showinputclicklistener)
    {
        owner = showinputclicklistener;
    }

    @Override
    public final void run()
    {
        if(owner.activity.addDialog != null)
            SelectPlaylistForAdd.showKeyboard(owner.activity, owner.activity.addDialog.b().findViewById(R.id.PlaylistAddEdittext));
    }
}
