/*
 * Reloads the playlists of SelectPlaylistForAdd. onPreExecute hides the add button, list and empty
 * view behind loadingView. doInBackground passes a PlaylistRowCallback to
 * playlistManager.queryPlaylistNames so that it fills a new list. onPostExecute puts that list in
 * place of activity.playlists and shows either emptyContainer or listView with a new
 * PlaylistAdapter.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

public final class PlaylistQueryTask extends AsyncTask
{
    final SelectPlaylistForAdd activity;
    /**
     * PlaylistRowCallback resolves these names in this order into id, name, order and count, and
     * has room for exactly four of them.
     */
    String queryColumns[];

    @Override
    protected final Object doInBackground(Object params[])
    {
        ArrayList arraylist = new ArrayList();
        activity.playlistManager.queryPlaylistNames(new PlaylistRowCallback(this, arraylist));
        return arraylist;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        ArrayList arraylist = (ArrayList)obj;
        activity.addButton.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.GONE);
        // Each reload puts in a new list object rather than refilling the old one.
        activity.playlists = arraylist;
        if(arraylist.isEmpty())
        {
            activity.emptyContainer.setVisibility(View.VISIBLE);
        } else
        {
            activity.listView.setVisibility(View.VISIBLE);
            activity.listView.setAdapter(new PlaylistAdapter(activity, activity, arraylist));
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.addButton.setVisibility(View.INVISIBLE);
        activity.emptyContainer.setVisibility(View.GONE);
        activity.listView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
    }


    public PlaylistQueryTask(SelectPlaylistForAdd selectplaylistforadd)
    {
        super();
        activity = selectplaylistforadd;
        queryColumns = (new String[] {
            "_id", "list_name", "order_num", "cnt"
        });
    }
}
