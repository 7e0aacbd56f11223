/*
 * params[0] selects what to load: 1 for artists, 2 for albums, 3 for folders, and any other value
 * for tracks. Mode 0 may also pass an int[] of ids in params[1] to load only those tracks.
 * doInBackground fills a new list from MusicDatabase, and onPostExecute puts it in place of the
 * adapter's items unless the activity's cancelled flag is set.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;

import com.dorvira.alsongkpop.library.MusicDatabase;

import java.util.ArrayList;

/**
 * Loads songs, artists, albums or folders into the screen's list adapter.
 */
public final class LoadSongsTask extends AsyncTask
{
    final SelectItemsForAdd activity;

    @Override
    protected final Object doInBackground(Object params[])
    {
        int i = ((Integer)params[0]).intValue();
        int ids[] = null;
        // ids are read only for mode 0. For example, mode 5 always loads all tracks, and so does
        // mode 0 with a null params[1].
        if(i == 0)
            ids = (int[])params[1];
        ArrayList arraylist = new ArrayList();
        switch(i)
        {
        default:
            if(ids == null)
                MusicDatabase.getInstance(activity).loadAllTracks(arraylist);
            else
                MusicDatabase.getInstance(activity).loadTracksByIds(arraylist, ids);
            break;

        case 1:
            MusicDatabase.getInstance(activity).loadArtists(arraylist);
            break;

        case 2:
            MusicDatabase.getInstance(activity).loadAlbums(arraylist);
            break;

        case 3:
            MusicDatabase.getInstance(activity).loadFolders(arraylist);
            break;
        }
        return arraylist;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        ArrayList arraylist = (ArrayList)obj;
        super.onPostExecute(arraylist);
        // When cancelled is set, the loaded list is dropped and the adapter keeps its old items.
        if(!activity.cancelled)
        {
            // Clearing first makes this a full replacement rather than an append, and one
            // notifyDataSetChanged covers both steps.
            activity.adapter.clearItems();
            com.dorvira.alsongkpop.adapter.MusicListAdapter musiclistadapter = activity.adapter;
            musiclistadapter.items.addAll(arraylist);
            musiclistadapter.notifyDataSetChanged();
        }
    }

    public LoadSongsTask(SelectItemsForAdd selectitemsforadd)
    {
        super();
        activity = selectitemsforadd;
    }
}
