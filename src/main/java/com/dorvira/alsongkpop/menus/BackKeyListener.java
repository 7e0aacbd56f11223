/*
 * Key listener for the add-to-playlist progress dialog that consumes key code 4 and returns false
 * for every other key.
 */
package com.dorvira.alsongkpop.menus;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener
    implements android.content.DialogInterface.OnKeyListener
{
    final AddToPlaylistTask task;

    BackKeyListener(AddToPlaylistTask addtoplaylisttask)
    {
        task = addtoplaylisttask;
    }

    // Consumes the back key so the progress dialog stays open.
    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        boolean flag;
        // Returning true marks the event as handled, so the dialog's own handling of that key
        // never runs; any other key follows normal handling.
        if(i == 4)
            flag = true;
        else
            flag = false;
        return flag;
    }
}
