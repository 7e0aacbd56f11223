/*
 * Handles the new-playlist dialog for SelectPlaylistForAdd. a() re-enables addButton, checks the
 * name typed in playlistNameEdit and inserts it through playlistManager. Only when the insert
 * succeeds does it start a PlaylistQueryTask to reload the list, hide the keyboard and dismiss the
 * dialog. b() only hides the keyboard and re-enables addButton.
 */
package com.dorvira.alsongkpop.menus;

import android.database.SQLException;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;

final class AddPlaylistDialogCallback extends com.afollestad.materialdialogs.h
{
    final SelectPlaylistForAdd activity;

    AddPlaylistDialogCallback(SelectPlaylistForAdd selectplaylistforadd)
    {
        super();
        activity = selectplaylistforadd;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.c dialog)
    {
        // Either catch clears this flag, and it decides whether the dialog closes; on any failure
        // the dialog stays open so the name can be corrected.
        boolean flag = true;
        activity.addButton.setEnabled(true);
        try
        {
            String s = activity.playlistNameEdit.getText().toString();
            // A name made only of whitespace, such as three spaces, strips to length 0 and is
            // rejected. The generic catch below shows this exception's message as the toast.
            if(s.replaceAll("\\s+", "").length() == 0)
                throw new Exception(activity.getApplicationContext().getResources().getString(R.string.playlist_add_failed_blank_only));
            // Double quotes become single quotes before storing, so a name typed as My "Mix" is
            // saved as My 'Mix'.
            String name = s.replaceAll("\"", "'");
            // nextOrder is passed and then incremented whether or not the insert succeeds. A false
            // return becomes an SQLException so that it gets the playlist_add_failed toast.
            if(!activity.playlistManager.insertPlaylist(name, activity.nextOrder++))
                throw new SQLException(activity.getApplicationContext().getResources().getString(R.string.playlist_add_failed_blank_only));
        }
        catch(SQLException sqlexception)
        {
            Toast toast = Toast.makeText(activity, R.string.playlist_add_failed, 0);
            toast.setGravity(17, 0, 0);
            toast.show();
            flag = false;
        }
        catch(Exception exception)
        {
            Toast toast1 = Toast.makeText(activity, exception.getMessage(), 0);
            toast1.setGravity(17, 0, 0);
            toast1.show();
            flag = false;
        }
        if(flag)
        {
            (new PlaylistQueryTask(activity)).execute(new Void[0]);
            SelectPlaylistForAdd.forceHideKeyboard(activity);
            dialog.dismiss();
        }
    }

    @Override
    public final void b(com.afollestad.materialdialogs.c dialog)
    {
        SelectPlaylistForAdd.forceHideKeyboard(activity);
        activity.addButton.setEnabled(true);
    }
}
