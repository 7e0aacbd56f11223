package com.dorvira.alsongkpop.menus;

/**
 * Writes the selected songs into the chosen playlist on a worker thread.
 */
final class AddToPlaylistRunnable
    implements Runnable
{
    final SelectPlaylistForAdd activity;

    @Override
    public final void run()
    {
        synchronized(activity.musicDb)
        {
            // Streaming tracks are saved before the playlist insert so they already exist when
            // they are added.
            if(activity.needsSave)
            {
                activity.musicDb.saveStreamingTracks(activity.selectedMusics);
                SelectPlaylistForAdd.updateOrderAfterAdd(activity);
            }
        }
        // The two database locks are taken one after the other and never held together.
        synchronized(activity.playlistDb)
        {
            activity.playlistDb.addMusics(activity.selectedPlaylist, activity.selectedMusics);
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
