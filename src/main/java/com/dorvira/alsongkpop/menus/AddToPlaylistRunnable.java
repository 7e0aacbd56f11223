/*
 * Adds the activity's songList to its selectedPlaylist, then sets result -1 and finishes the
 * activity. When hasLocalSong is set, it first saves those tracks through
 * songDb.saveStreamingTracks and calls clearLocalSong.
 */
package com.dorvira.alsongkpop.menus;

final class AddToPlaylistRunnable
    implements Runnable
{
    final SelectPlaylistForAdd activity;

    @Override
    public final void run()
    {
        // Each lock covers only its own step, and the steps run in sequence, so the save finishes
        // before the playlist insert begins.
        synchronized(activity.songDb)
        {
            if(activity.hasLocalSong)
            {
                activity.songDb.saveStreamingTracks(activity.songList);
                SelectPlaylistForAdd.clearLocalSong(activity);
            }
        }
        synchronized(activity.playlistManager)
        {
            activity.playlistManager.addMusics(activity.selectedPlaylist, activity.songList);
            activity.setResult(-1);
            activity.finish();
        }
    }

    AddToPlaylistRunnable(SelectPlaylistForAdd selectplaylistforadd)
    {
        super();
        activity = selectplaylistforadd;
    }
}
