/*
 * Calls TwitSongInfoPage.trySendTweet when the editor reports action id 6 and returns true to mark
 * it handled. Any other action returns false, so default handling continues.
 */
package com.dorvira.alsongkpop.menus;

import android.view.KeyEvent;
import android.widget.TextView;

final class SongInfoEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    final TwitSongInfoPage activity;

    SongInfoEditorActionListener(TwitSongInfoPage twitsonginfopage)
    {
        activity = twitsonginfopage;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag = true;
        if(i == 6)
            TwitSongInfoPage.trySendTweet(activity);
        else
            flag = false;
        return flag;
    }
}
