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

/**
 * Adds the chosen items to a playlist in the background behind a progress dialog that cannot be
 * dismissed.
 */
final class AddToPlaylistTask extends AsyncTask
{
    final SelectItemsForAdd activity;

    com.afollestad.materialdialogs.c progressDialog;

    /**
     * The result is always true, so a completed run always finishes the activity.
     */
    private boolean addToPlaylist(PlaylistElement playlistelement, ArrayList arraylist)
    {
        boolean flag = true;
        PlaylistDatabase.getInstance(activity).addMusics(playlistelement, arraylist);
        return flag;
    }

    private boolean addArtistSongsToPlaylist(PlaylistElement playlistelement, ArrayList arraylist)
    {
        ArrayList arraylist1 = new ArrayList();
        MusicDatabase query = MusicDatabase.getInstance(activity);
        MusicElement musicelement;
        // The update clause runs after the body has read the next element, so each selected
        // element adds its artist's songs exactly once.
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); query.loadArtistTracks(arraylist1, musicelement.artistId))
            musicelement = (MusicElement)iterator.next();

        return addToPlaylist(playlistelement, arraylist1);
    }

    private boolean addAlbumSongsToPlaylist(PlaylistElement playlistelement, ArrayList arraylist)
    {
        ArrayList arraylist1 = new ArrayList();
        MusicDatabase query = MusicDatabase.getInstance(activity);
        MusicElement musicelement;
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); query.loadAlbumTracks(arraylist1, musicelement.albumId))
            musicelement = (MusicElement)iterator.next();

        return addToPlaylist(playlistelement, arraylist1);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // params holds the mode as an Integer, then the target PlaylistElement, then the selected
        // list. Modes 1, 2 and 3 expand the selection by artist, album and folder. Any other mode
        // adds the list as it is.
        int i = ((Integer)params[0]).intValue();
        PlaylistElement playlistelement = (PlaylistElement)params[1];
        ArrayList arraylist = (ArrayList)params[2];
        boolean flag;
        switch(i)
        {
        default:
            flag = addToPlaylist(playlistelement, arraylist);
            break;

        case 1:
            flag = addArtistSongsToPlaylist(playlistelement, arraylist);
            break;

        case 2:
            flag = addAlbumSongsToPlaylist(playlistelement, arraylist);
            break;

        case 3:
            ArrayList arraylist1 = new ArrayList();
            MusicDatabase query = MusicDatabase.getInstance(activity);
            MusicElement musicelement;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); query.loadFolderTracks(arraylist1, musicelement.songId))
                musicelement = (MusicElement)iterator.next();

            flag = addToPlaylist(playlistelement, arraylist1);
            break;
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean result = (Boolean)obj;
        super.onPostExecute(result);
        // The dialog is released before onTaskFinished runs, so the screen never finishes with the
        // dialog still attached.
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
        // The back key and outside touches are both blocked, so the user waits until the add ends.
        progressDialog.setOnKeyListener(new BackKeyListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }


    AddToPlaylistTask(SelectItemsForAdd selectitemsforadd)
    {
        super();
        activity = selectitemsforadd;
    }
}
