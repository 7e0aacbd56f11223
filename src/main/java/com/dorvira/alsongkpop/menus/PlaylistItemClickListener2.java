/*
 * Plays the tapped song of the playlist screen. Under the songs lock it looks up the element at
 * the tapped position. A streaming song is blocked with a toast when there is no network and
 * streaming is off in settings. Otherwise it opens the player for that track id, logs an analytics
 * event labelled streaming or local, and finishes the playlist screen.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class PlaylistItemClickListener2 implements AdapterView.OnItemClickListener {
    final ViewSongsInPlaylist playlist;

    PlaylistItemClickListener2(ViewSongsInPlaylist playlist) {
        this.playlist = playlist;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Held on the same list object that the load task and finish listener lock, so the lookup,
        // the launch and the finish happen as one step relative to them.
        synchronized (playlist.songs) {
            MusicElement element = (MusicElement) playlist.songs.get(position);
            // All three conditions must hold to block playback; a local file, a connected network
            // or the streamingAllowed setting each lets it go ahead.
            if (AlsongUtils.isStreaming(element)
                    && !AlsongUtils.isNetworkConnected(playlist)
                    && !AlsongAndroid.getInstance().settings.streamingAllowed) {
                Toast.makeText(playlist, R.string.loading_network_block_text, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(playlist, MusicPlayerActivity.class);
                // These flags reuse an existing player activity rather than stacking a new one on
                // top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("isFromAlsongHome", true);
                intent.putExtra("track_id", element.trackId);
                playlist.startActivity(intent);
                AlsongAndroid app = (AlsongAndroid) playlist.getApplicationContext();
                if (AlsongUtils.isStreaming(element))
                    app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_NowPlaying", "StreamingMusicFile_Touch");
                else
                    app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_NowPlaying", "LocalMusicFile_Touch");
                // The playlist screen closes only after the player has been started and the event
                // sent.
                playlist.finish();
            }
        }
    }
}
