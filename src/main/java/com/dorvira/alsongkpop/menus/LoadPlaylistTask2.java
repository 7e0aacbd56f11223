/*
 * Loads the service's playlist into the reorder screen off the UI thread and shows it with
 * dragging turned off. onPreExecute shows the loading view, doInBackground stores the playlist in
 * the owner's elements and builds the DragZoneAdapter, and onPostExecute attaches that adapter or,
 * for an empty list, finishes the screen.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.dorvira.alsongkpop.adapter.DragZoneAdapter;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class LoadPlaylistTask2 extends AsyncTask<Object, Object, Object> {

    final ChangeOrderInPlaylist owner;

    LoadPlaylistTask2(ChangeOrderInPlaylist owner){this.owner = owner;}


    @Override
    protected final Object doInBackground(Object... params) {
        owner.elements = (ArrayList<MusicElement>) owner.getService().service.getPlaylist();
        // A null or empty playlist returns false, which makes onPostExecute close the screen
        // instead of showing an empty list.
        if (owner.elements == null || owner.elements.size() == 0) return false;
        owner.dragAdapter = new DragZoneAdapter(owner, owner.elements);
        owner.dragAdapter.dragEnabled = false;
        return true;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        // Cancellation empties the shared list under its lock and refreshes the adapter if one was
        // built, so no stale rows stay on screen.
        synchronized(owner.elements) {
            owner.elements.clear();
            if(owner.dragAdapter != null) {
                owner.dragAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }

    @Override
    protected final void onPostExecute(Object result) {
        final boolean bool = (Boolean) result;
        if(bool) {
            owner.listView.setAdapter(owner.dragAdapter);
             owner.listView.setLongClickable(false);
            if (owner.dragAdapter != null) {
                owner.dragAdapter.notifyDataSetChanged();
            }
            owner.listView.setVisibility(View.VISIBLE);
            owner.loadingView.setVisibility(View.GONE);
        } else {
            owner.finish();
        }
    }

    @Override
    protected final void onPreExecute() {
        Log.i("ALSONG", "start loading playlist");
        super.onPreExecute();
        owner.listView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
    }
}
