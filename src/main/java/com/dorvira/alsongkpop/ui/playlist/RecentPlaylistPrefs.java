/*
 * Writes the given time under recent_playlist_last_displayed_date in the app preferences, using
 * commit so the write completes before returning.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.content.Context;

import com.dorvira.alsongkpop.utils.AlsongUtils;

public final class RecentPlaylistPrefs {
    public static void saveLastDisplayedDate(Context context, long time) {
        AlsongUtils.getPreferences(context).edit().putLong("recent_playlist_last_displayed_date", time).commit();
    }
}
