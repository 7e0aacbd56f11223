/*
 * Drives the loading state of SelectPlaylistForAdd. onPreExecute sets dataReady, shows loadingView
 * and empties playlists. doInBackground stores the launching intent and calls loadRequestedSongs.
 * onPostExecute calls showLoadError when the activity's failed flag is set; otherwise it shows
 * listView or emptyContainer depending on whether playlists has entries. Cancelling closes songDb.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

final class LoadPlaylistsTask extends AsyncTask
{
    final SelectPlaylistForAdd activity;

    private LoadPlaylistsTask(SelectPlaylistForAdd selectplaylistforadd)
    {
        super();
        activity = selectplaylistforadd;
    }

    /**
     * The byte argument is ignored; this constructor only exposes the private one within the
     * package.
     */
    LoadPlaylistsTask(SelectPlaylistForAdd selectplaylistforadd, byte byte0)
    {
        this(selectplaylistforadd);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        activity.intent = activity.getIntent();
        SelectPlaylistForAdd.loadRequestedSongs(activity);
        // Always true; success or failure is carried by activity.failed, which onPostExecute
        // checks instead of this value.
        return Boolean.valueOf(true);
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
        try
        {
            // songDb may still be null if it was never opened. Any failure while closing is only
            // printed, so cancellation carries on.
            if(activity.songDb != null)
                activity.songDb.closeDb();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        if(activity.failed)
        {
            SelectPlaylistForAdd.showLoadError(activity);
        } else
        {
            // A null or empty playlists list shows emptyContainer in place of the list.
            if(activity.playlists != null && activity.playlists.size() > 0)
            {
                if(activity.adapter != null)
                    activity.adapter.notifyDataSetChanged();
                activity.listView.setVisibility(View.VISIBLE);
                activity.emptyContainer.setVisibility(View.GONE);
            } else
            {
                activity.emptyContainer.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
            }
            // dataReady is cleared only on success, so after an error it stays true.
            activity.dataReady = false;
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        Log.i("ALSONG", "start loading");
        super.onPreExecute();
        // Marks loading as in progress until onPostExecute clears it.
        activity.dataReady = true;
        activity.listView.setVisibility(View.GONE);
        activity.emptyContainer.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        // playlists is cleared without a null check, so it must exist before the task runs.
        // Notifying the adapter stops it from showing rows that were just removed.
        activity.playlists.clear();
        if(activity.adapter != null)
            activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onProgressUpdate(Object params[])
    {
    }
}
