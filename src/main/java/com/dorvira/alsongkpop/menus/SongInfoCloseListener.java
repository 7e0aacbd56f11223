/*
 * Click listener that closes ShowSongInfoPage by calling finish on it.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class SongInfoCloseListener
    implements android.view.View.OnClickListener
{
    final ShowSongInfoPage activity;

    SongInfoCloseListener(ShowSongInfoPage showsonginfopage)
    {
        activity = showsonginfopage;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
