package com.dorvira.alsongkpop.menus;

/**
 * Runs the playlist reload that onResume left pending while a load was under way.
 */
final class PlaylistReloadRunnable
    implements Runnable
{
    final SelectPlaylistForAdd activity;

    PlaylistReloadRunnable(SelectPlaylistForAdd selectplaylistforadd)
    {
        activity = selectplaylistforadd;
    }

    @Override
    public final void run()
    {
        SelectPlaylistForAdd.runPendingReload(activity);
    }
}
