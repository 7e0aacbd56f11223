/*
 * Rewrites the stored playlist from the service's playlistIds in order, resolving each id through
 * elementMap. All inserts happen in one database transaction.
 */
package com.dorvira.alsongkpop.service;

import com.dorvira.alsongkpop.library.PlaylistDbHelper;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class LyricsWriteThread extends Thread {
    final AlsongServiceKpop service;
    /**
     * Null until run starts. PlaylistReloadThread checks it before setting loadCancelled.
     */
    PlaylistDbHelper database;

    public LyricsWriteThread(AlsongServiceKpop service) {
        this.database = null;
        this.service = service;
    }

    // 쓰기 스레드
    @Override
    public final void run() {
        this.database = PlaylistDbHelper.getInstance();
        // The clear happens before the transaction begins, so it is not undone if the inserts
        // later fail.
        this.database.clear();

        try {
            PlaylistDbHelper helper = this.database;
            ArrayList ids = this.service.playlistIds;
            HashMap elements = this.service.elementMap;
            PlaylistDbHelper.database.beginTransaction();
            try {
            int position = 0;

            Iterator iterator = ids.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                Integer id = (Integer)iterator.next();
                // PlaylistReloadThread sets loadCancelled to stop this loop early. The transaction
                // is still marked successful, so rows written before the stop are kept.
                if(helper.loadCancelled) {
                    break;
                }

                MusicElement element = (MusicElement)elements.get(id);
                // Ids with no element are skipped without using a position, so positions stay
                // contiguous. For ids [5, 9, 7] with 9 missing, 5 gets 0 and 7 gets 1.
                if(element != null) {
                    helper.insertElement(element, position);
                    ++position;
                }
            }

            PlaylistDbHelper.database.setTransactionSuccessful();
            } finally {
                PlaylistDbHelper.database.endTransaction();
            }
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls the inserts
            // back, and the table is then cleared again.
            e.printStackTrace();
            this.database.clear();
        }

    }
}
