/*
 * Handles a choice in the per-song popup of Playlist_Local_SecondActivity for the song it was
 * built with. Position 0 plays that song, 1 adds it to a playlist, 2 shows its details and 3
 * deletes it from the current playlist. Any other position does nothing.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class SongPopupMenuListener implements AdapterView.OnItemClickListener {
    final Playlist_Local_SecondActivity activity;
    private int index;
    private MusicElement element;

    /**
     * Constructor for popup menu listener.
     */
    public SongPopupMenuListener(Playlist_Local_SecondActivity activity, int index, MusicElement element) {
        this.activity = activity;
        this.index = index;
        this.element = element;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        final AlsongAndroid application = (AlsongAndroid) this.activity.getApplicationContext();
        switch (position) {
            case 0:
                // Set play function.
                final ArrayList songs = new ArrayList();
                // Playback uses a one-song queue, not the whole playlist. A streaming song plays
                // only when checkNetwork passes, which shows a toast otherwise.
                if (AlsongUtils.isStreaming(this.element)) {
                    if (this.activity.checkNetwork()) {
                        songs.add(this.element);
                        this.activity.playSongs(this.element, songs);
                    }
                } else {
                    songs.add(this.element);
                    this.activity.playSongs(this.element, songs);
                }
                application.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Playlist", "PopupMenu_Play");
                break;
            case 1:
                // Add to play list.
                final ArrayList addingSongs = new ArrayList();
                addingSongs.add(this.element);
                AlsongUtils.addToPlaylist(this.activity, addingSongs);
                application.sendEventWithLabel("AddPlayList_Root", "AddPlaylist_Root_Playlist", "PopupMenu_AddPlaylist");
                break;
            case 2:
                // Streaming songs need the network and get their details through
                // BugsTrackInfoTask; local songs are shown directly by AlsongUtils.showSongInfo.
                if (AlsongUtils.isStreaming(this.element)) {
                    if (this.activity.checkNetwork()) {
                        new BugsTrackInfoTask(this.activity).execute(this.element);
                    }
                } else {
                    AlsongUtils.showSongInfo(this.activity, this.element);
                }
                break;
            case 3:
                // Delete the selected song
                final Playlist_Local_SecondActivity instance = this.activity;
                final MusicElement element = this.element;

                // The adapter entry is removed first so the list updates at once, and the
                // remaining count then picks the visible view. Removing the only song leaves 0,
                // which shows the no-result view and hides the list.
                instance.adapter.removeItem(element);

                if (instance.adapter.getCount() == 0) {
                    instance.noResultView.setVisibility(View.VISIBLE);
                    instance.listView.setVisibility(View.GONE);
                } else {
                    instance.noResultView.setVisibility(View.GONE);
                    instance.listView.setVisibility(View.VISIBLE);
                }
                                
                Toast.makeText(instance, R.string.playlist_delete_song_in_playlist_msg_success, Toast.LENGTH_SHORT).show();
                
                final ArrayList deletingSongs = new ArrayList();
                deletingSongs.add(element);

                // The database change follows the UI change and the toast; it passes the current
                // playlist's id and a one-element list.
                PlaylistDatabase.getInstance(instance).deleteMusics(instance.playlistElement.id, deletingSongs);
                break;
        }
    }
}
