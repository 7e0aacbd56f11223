/*
 * Callbacks from AlsongSongChangedListener for a new song, a streaming error with code and
 * message, and playback status.
 */
package com.dorvira.alsongkpop.broadcastreceiver.listener;

import com.dorvira.alsongkpop.wrapper.MusicElement;

public interface SongChangedListener {

	public void onSongChanged(MusicElement item);

    public void onStreamingError(int stage, String errorStr);

    public void onStatusChanged(boolean isStopped);
}
