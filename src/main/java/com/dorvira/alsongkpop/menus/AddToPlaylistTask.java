package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.media.MusicQuery;
import com.dorvira.alsongkpop.playlist.PlaylistHelper;
import com.dorvira.alsongkpop.utils.DialogUtils;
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
        PlaylistHelper.getInstance(activity).addMusics(playlistelement, arraylist);
        return flag;
    }

    private boolean addArtistSongsToPlaylist(PlaylistElement playlistelement, ArrayList arraylist)
    {
        ArrayList arraylist1 = new ArrayList();
        MusicQuery query = MusicQuery.getInstance(activity);
        MusicElement musicelement;
        // The update clause runs after the body has read the next element, so each selected
        // element adds its artist's songs exactly once.
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); query.addArtistSongs(arraylist1, musicelement.artist))
            musicelement = (MusicElement)iterator.next();

        return addToPlaylist(playlistelement, arraylist1);
    }

    private boolean addAlbumSongsToPlaylist(PlaylistElement playlistelement, ArrayList arraylist)
    {
        ArrayList arraylist1 = new ArrayList();
        MusicQuery query = MusicQuery.getInstance(activity);
        MusicElement musicelement;
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); query.addAlbumSongs(arraylist1, musicelement.album))
            musicelement = (MusicElement)iterator.next();

        return addToPlaylist(playlistelement, arraylist1);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // params holds the mode as an Integer, then the target PlaylistElement, then the selected
        // list. Modes 1, 2 and 3 expand the selection by genre, artist and album. Any other mode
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

        case 2:
            flag = addArtistSongsToPlaylist(playlistelement, arraylist);
            break;

        case 3:
            flag = addAlbumSongsToPlaylist(playlistelement, arraylist);
            break;

        case 1:
            ArrayList arraylist1 = new ArrayList();
            MusicQuery query = MusicQuery.getInstance(activity);
            MusicElement musicelement;
            for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); query.addGenreSongs(arraylist1, musicelement.genre))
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
        progressDialog = DialogUtils.createProgressDialog(activity, R.string.select_playlist_for_add_progress_body);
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
