/*
 * Adds the items chosen on SelectItemsForAdd to a playlist in the background. onPreExecute shows a
 * progress dialog that ignores outside touches. doInBackground turns the selection into tracks
 * according to a mode, expanding artists, albums or folders through MusicDatabase, and then makes
 * one PlaylistDatabase.addMusics call. onPostExecute closes the dialog, calls
 * SelectItemsForAdd.onTaskFinished in every case, and finishes the activity when the add reported
 * success.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.ArrayList;
import java.util.Iterator;

final class AddToPlaylistTask extends AsyncTask
{
    final SelectItemsForAdd activity;

    /**
     * Created in onPreExecute and closed in onPostExecute, so it stays null until the task starts.
     */
    com.afollestad.materialdialogs.c progressDialog;

    /**
     * Always returns true, which gives every mode the same success value to hand to onPostExecute.
     */
    private boolean addToPlaylist(PlaylistElement playlist, ArrayList items)
    {
        PlaylistDatabase.getInstance(activity).addMusics(playlist, items);
        return true;
    }

    private boolean addArtistSongsToPlaylist(PlaylistElement playlist, ArrayList items)
    {
        ArrayList tracks = new ArrayList();
        MusicDatabase database = MusicDatabase.getInstance(activity);
        MusicElement item;
        // The loop's update clause runs loadArtistTracks after the body fetches each item, so
        // tracks gathers the tracks of every selected artist in selection order. An empty
        // selection passes an empty list to addMusics.
        for(Iterator iterator = items.iterator(); iterator.hasNext(); database.loadArtistTracks(tracks, item.artistId))
            item = (MusicElement)iterator.next();

        return addToPlaylist(playlist, tracks);
    }

    private boolean addAlbumSongsToPlaylist(PlaylistElement playlist, ArrayList items)
    {
        ArrayList tracks = new ArrayList();
        MusicDatabase database = MusicDatabase.getInstance(activity);
        MusicElement item;
        // Same pattern as the artist case, keyed by albumId instead of artistId.
        for(Iterator iterator = items.iterator(); iterator.hasNext(); database.loadAlbumTracks(tracks, item.albumId))
            item = (MusicElement)iterator.next();

        return addToPlaylist(playlist, tracks);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // params holds the mode as an Integer, then the target PlaylistElement, then the selected
        // list. Modes 1, 2 and 3 expand the selection by artist, album and folder. Any other mode
        // adds the list as it is.
        int mode = ((Integer)params[0]).intValue();
        PlaylistElement playlist = (PlaylistElement)params[1];
        ArrayList items = (ArrayList)params[2];
        boolean added;
        switch(mode)
        {
        default:
            added = addToPlaylist(playlist, items);
            break;

        case 1:
            added = addArtistSongsToPlaylist(playlist, items);
            break;

        case 2:
            added = addAlbumSongsToPlaylist(playlist, items);
            break;

        case 3:
            ArrayList tracks = new ArrayList();
            MusicDatabase database = MusicDatabase.getInstance(activity);
            MusicElement item;
            // Folder mode passes each item's songId, not another field, to loadFolderTracks,
            // adding up the tracks in the same accumulating loop.
            for(Iterator iterator = items.iterator(); iterator.hasNext(); database.loadFolderTracks(tracks, item.songId))
                item = (MusicElement)iterator.next();

            added = addToPlaylist(playlist, tracks);
            break;
        }
        // Every branch ends in addToPlaylist, so this is true unless a database call throws.
        return Boolean.valueOf(added);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean result = (Boolean)obj;
        super.onPostExecute(result);
        // The dialog is dismissed and then cancelled. onTaskFinished runs whatever the result, and
        // only a true result closes the activity.
        progressDialog.dismiss();
        progressDialog.cancel();
        SelectItemsForAdd.onTaskFinished(activity);
        if(result.booleanValue())
            activity.finish();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = AlsongUtils.createProgressDialog(activity, R.string.select_playlist_for_add_progress_body);
        // Because BackKeyListener consumes the back key, the progress dialog cannot be closed that
        // way while the add runs.
        progressDialog.setOnKeyListener(new BackKeyListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }


    AddToPlaylistTask(SelectItemsForAdd activity)
    {
        super();
        this.activity = activity;
    }
}
