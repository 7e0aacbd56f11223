/*
 * Loads the current playlist from the playback service on a background thread and fills the
 * playlist screen's list view. onPreExecute hides the list and shows the loading view.
 * doInBackground stores the song list and, when it is non-empty, builds a NowPlayingAdapter marked
 * with the current element. onPostExecute then installs the adapter, scrolls to the playing song
 * and swaps the loading view for the list. A null or empty playlist finishes the screen instead.
 */
package com.dorvira.alsongkpop.menus;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.dorvira.alsongkpop.adapter.NowPlayingAdapter;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class PlaylistLoadTask extends AsyncTask {
    final ViewSongsInPlaylist playlist;

    private PlaylistLoadTask(ViewSongsInPlaylist playlist) {
        this.playlist = playlist;
    }

    protected final Object doInBackground(Object[] params) {
        Boolean loaded;
        // songs is replaced here from the worker thread. Handlers that lock on this field lock
        // whichever list object is current when they run.
        playlist.songs = (ArrayList) playlist.getService().service.getPlaylist();
        if (playlist.songs == null || playlist.songs.size() == 0)
            loaded = false;
        else {
            // The adapter is built only for a non-empty list, so on an empty load adapter keeps
            // whatever value it had.
            playlist.adapter = new NowPlayingAdapter(playlist, playlist.songs);
            playlist.adapter.setNowPlaying(playlist.getService().service.getCurrentElement());
            loaded = true;
        }
        return loaded;
    }

    protected final void onCancelled() {
        super.onCancelled();
        // Clears the shared list under its lock and refreshes the adapter, if one exists, so the
        // view shows an empty list after cancellation.
        synchronized (playlist.songs) {
            playlist.songs.clear();
            if (playlist.adapter != null)
                playlist.adapter.notifyDataSetChanged();
        }
    }

    protected final void onPostExecute(Object result) {
        if ((Boolean) result) {
            // Item clicks are wired only after a successful load, and long clicks are turned off.
            playlist.songListView.setAdapter(playlist.adapter);
            playlist.songListView.setFastScrollEnabled(true);
            playlist.songListView.setOnItemClickListener(playlist.itemClickListener);
            playlist.songListView.setLongClickable(false);
            if (playlist.adapter != null) {
                try {
                    // Scroll to the song currently playing
                    MusicElement element = playlist.getService().service.getCurrentElement();
                    for (int i = 0; i < playlist.songs.size(); i++) {
                        // Songs are matched by songId with equals, and the first match is scrolled
                        // to the top. A null current element or songId throws into the catch below
                        // and leaves the list at its start.
                        if (((MusicElement) playlist.songs.get(i)).songId.equals(element.songId)) {
                            playlist.songListView.setSelectionFromTop(i, 0);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the scroll lookup failed, so the list is still refreshed.
                playlist.adapter.notifyDataSetChanged();
            }
            playlist.songListView.setVisibility(View.VISIBLE);
            playlist.loadingView.setVisibility(View.GONE);
        } else
            playlist.finish();
    }

    protected final void onPreExecute() {
        Log.i("ALSONG", "start loading playlist");
        super.onPreExecute();
        playlist.songListView.setVisibility(View.GONE);
        playlist.loadingView.setVisibility(View.VISIBLE);
    }

    protected final void onProgressUpdate(Object[] values) {
    }

    PlaylistLoadTask(ViewSongsInPlaylist playlist, byte unused) {
        this(playlist);
    }
}
