/*
 * Loads the list that the owner's service returns from getPlaylist into owner.musics and wraps it
 * in a CheckSelectAdapter, all on the worker thread. onPreExecute hides listView behind
 * loadingView. onPostExecute either attaches the adapter and owner.itemClickListener and swaps the
 * views back, or finishes DeleteSongInPlaylist when there was nothing to show. Cancelling clears
 * musics and refreshes the adapter.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.dorvira.alsongkpop.adapter.CheckSelectAdapter;

import java.util.ArrayList;

final class LoadPlaylistTask extends AsyncTask
{
    final DeleteSongInPlaylist owner;

    private LoadPlaylistTask(DeleteSongInPlaylist deletesonginplaylist)
    {
        super();
        owner = deletesonginplaylist;
    }

    /**
     * The byte argument is ignored; this constructor only makes the private one reachable from the
     * rest of the package.
     */
    LoadPlaylistTask(DeleteSongInPlaylist deletesonginplaylist, byte byte0)
    {
        this(deletesonginplaylist);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // musics and adapter are assigned here on the worker thread. The UI thread reads them only
        // in onPostExecute or onCancelled.
        owner.musics = (ArrayList)owner.getService().service.getPlaylist();
        Boolean result;
        // A null list and an empty list are handled alike: both return false, and onPostExecute
        // then closes the screen.
        if(owner.musics == null || owner.musics.size() == 0)
        {
            result = Boolean.valueOf(false);
        } else
        {
            owner.adapter = new CheckSelectAdapter(owner, owner.musics);
            result = Boolean.valueOf(true);
        }
        return result;
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
        // The clear runs while holding the lock on the musics list itself, and the adapter is
        // refreshed only if one was built, so the list view ends up empty.
        synchronized(owner.musics)
        {
            owner.musics.clear();
            if(owner.adapter != null)
                owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        if(((Boolean)obj).booleanValue())
        {
            owner.listView.setAdapter(owner.adapter);
            owner.listView.setOnItemClickListener(owner.itemClickListener);
            // Long presses are turned off, so only the item click listener reacts to rows.
            owner.listView.setLongClickable(false);
            if(owner.adapter != null)
                owner.adapter.notifyDataSetChanged();
            owner.listView.setVisibility(View.VISIBLE);
            owner.loadingView.setVisibility(View.GONE);
        } else
        {
            owner.finish();
        }
    }

    @Override
    protected final void onPreExecute()
    {
        Log.i("ALSONG", "start loading playlist");
        super.onPreExecute();
        owner.listView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onProgressUpdate(Object params[])
    {
    }
}
