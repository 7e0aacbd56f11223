/*
 * Replaces the playlist with a new list on a background thread, after stopping any playlist write
 * still in progress.
 */
package com.dorvira.alsongkpop.service;

import java.util.List;

final class PlaylistReloadThread extends Thread {
    final AlsongServiceKpop service;
    final boolean resetFirst;
    final List list;

    PlaylistReloadThread(AlsongServiceKpop service, List list) {
        this.service = service;
        // Always true with this constructor, so the playlist state is always reset before adding.
        this.resetFirst = true;
        this.list = list;
    }

    @Override
    public final void run() {
        // The write thread is asked to stop through loadCancelled and then joined, so it does not
        // keep inserting while the playlist is reset.
        if(this.service.playlistThread != null && this.service.playlistThread.isAlive()) {
            LyricsWriteThread writeThread = this.service.playlistThread;
            if(writeThread.database != null) {
                writeThread.database.loadCancelled = true;
            }

            try {
                this.service.playlistThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The reset holds the playlistIds lock, but addToPlaylist runs after the lock is released.
        synchronized(this.service.playlistIds) { // 플레이리스트
            if(this.resetFirst) {
                AlsongServiceKpop.resetPlaylistState(this.service);
            }
        }

        this.service.addToPlaylist(this.list);
    }
}
