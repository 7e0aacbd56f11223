/*
 * Applies a finished PlaybackUpdateThread's result to the player screen on the UI thread. It acts
 * only if that thread is still the activity's playbackThread and the service is bound, then picks
 * how to load the song and refresh views from the service's play state. Whenever the service is
 * bound, the activity's intent is cleared at the end, even if the load failed.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.utils.AlsongUtils;

final class PlaybackUpdateRunnable implements Runnable {
    final PlaybackUpdateThread thread;

    PlaybackUpdateRunnable(PlaybackUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        PlaybackUpdateThread t = thread;
        // A newer thread may have replaced this one, and then this result is dropped.
        if (t.activity.playbackThread == t) {
            System.gc();
            AlsongServiceBinder binder = t.activity.getService();
            if (binder != null) {
                // A failed load skips every view update but still reaches the intent reset below.
                if (t.loadSucceeded) {
                    int playstate = AlsongServiceKpop.getPlayState(binder.service);
                    t.activity.updateRepeatIcon(AlsongServiceKpop.getRepeatMode(binder.service));
                    
                    // play state reported by the service
                    switch (playstate) {
                    // The numeric states come from the service; only the values listed here cause
                    // updates, and any other value does nothing.
                    case 2:
						t.activity.showLyricMessage(R.string.music_loading);
						t.activity.loadSong(t.musicElement);
						break;
                    case 3:
						t.activity.loadSong(t.musicElement);
						t.activity.updateStreamingState();
						break;
                    case 4:
						t.activity.loadSong(t.musicElement);
						t.activity.updateStreamingState();
						t.activity.updateTotalTime();
						if (AlsongUtils.isStreaming(t.musicElement)) {
						    // Despite its name, position holds the track duration, used as the
						    // fallback secondary progress.
						    int position = binder.getDuration();
							int bufferPercent = 0;
							AlsongServiceKpop service = binder.service;
							// The buffered position is read only when the player is prepared, the
							// playlist is not empty and the service state is 4; otherwise
							// bufferPercent stays 0.
							if (service.player.isPrepared() && service.playlistIds.size() != 0) {
								switch (service.playState) {
								case 4:
									bufferPercent = service.player.getBufferedPosition();
									break;
								default:
									break;
								}
							}
							// A negative buffer value falls back to the duration from getDuration.
							if (bufferPercent < 0)
							    t.activity.progressSeekBar.setSecondaryProgress(position);
							else
				                t.activity.progressSeekBar.setSecondaryProgress(bufferPercent);
				            // Setting prepared lets the receiver apply later buffer broadcasts
				            // without waiting for a new prepare event.
				            if (t.activity.musicStateReceiver != null)
				                t.activity.musicStateReceiver.prepared = true;
						}
						break;
					case 5:
					case 6:
						t.activity.hideLyricViews();
						t.activity.loadSong(t.musicElement);
						t.activity.updateStreamingState();
						break;
                    // States 0 and 1 hide the lyric views like 5 and 6 do, but skip
                    // updateStreamingState.
                    case 0:
                    case 1:
						t.activity.hideLyricViews();
						t.activity.loadSong(t.musicElement);
                    }
                }
                t.activity.setIntent(null);
            }
        }
    }
}
