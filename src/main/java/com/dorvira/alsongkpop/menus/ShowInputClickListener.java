/*
 * Opens the add-playlist dialog only when loadingView exists and its visibility is not 0. It then
 * posts ShowInputRunnable 300 ms later to bring up the keyboard for the dialog's text field.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class ShowInputClickListener
    implements android.view.View.OnClickListener
{
    final SelectPlaylistForAdd activity;

    ShowInputClickListener(SelectPlaylistForAdd selectplaylistforadd)
    {
        activity = selectplaylistforadd;
    }

    @Override
    public final void onClick(View view)
    {
        if(activity.loadingView != null && activity.loadingView.getVisibility() != 0)
        {
            SelectPlaylistForAdd.showAddPlaylistDialog(activity);
            view.postDelayed(new ShowInputRunnable(this), 300L);
        }
    }
}
