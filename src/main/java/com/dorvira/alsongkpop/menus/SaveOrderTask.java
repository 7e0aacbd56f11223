/*
 * Writes the reordered playlist back to the playlist database and to the running service, then
 * closes the reorder screen. doInBackground rewrites the stored rows in one transaction and
 * rebuilds the service's id list; onPostExecute empties the owner's element list and finishes.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;

import com.dorvira.alsongkpop.library.PlaylistDbHelper;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

public final class SaveOrderTask extends AsyncTask<Object, Object, Object> {

    final ChangeOrderInPlaylist owner;

    public SaveOrderTask(ChangeOrderInPlaylist owner){
        this.owner = owner;
    }

    @Override
    protected final  Object doInBackground(final Object... args) {

        PlaylistDbHelper helper = PlaylistDbHelper.getInstance();
        // The table is cleared first and rows get consecutive positions from 0, skipping null
        // entries, so the stored order matches the list order.
        helper.clear();
        final ArrayList<MusicElement> elements = owner.elements;

        int index = 0;
        PlaylistDbHelper.database.beginTransaction();
        for (MusicElement mElement : elements) {
            // Stopping on loadCancelled still marks the transaction successful, so only the rows
            // inserted so far are kept.
            if (helper.loadCancelled)  {
                break;
            } else if (mElement != null) {
                helper.insertElement(mElement, index++);
            }
        }
        PlaylistDbHelper.database.setTransactionSuccessful();
        PlaylistDbHelper.database.endTransaction();

        int[] ids = new int[owner.elements.size()];
        for (int i = 0; i < ids.length; i++){
            ids[i] = owner.elements.get(i).trackId;
        }

        AlsongServiceBinder binder = owner.getService();
        if(binder != null) {
            AlsongServiceKpop service = binder.service;
            // Under the id list's lock, playIndex moves to the current track's new position only
            // when shuffle is off; e.g. ids [7,3,9] with current id 3 give playIndex 1.
            synchronized (service.playlistIds) {
                service.playlistIds.clear();
                int length = ids.length;
                for (int i = 0; i < length; i++) {
                    int id = ids[i];
                    service.playlistIds.add(id);
                    if(!service.shuffleMode && service.currentId == id) service.playIndex = i;
                }
            }
        }
        return true;
    }


    @Override
    protected final void onPostExecute(Object result) {

        super.onPostExecute((Boolean)result);
        owner.elements.clear();
        owner.finish();

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

}
