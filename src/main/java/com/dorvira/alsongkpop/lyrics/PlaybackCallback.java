/*
 * Receives lyric-loading events for a MusicElement: load started, lyrics ready, errors, stop, and
 * the current lyric line index, which is -1 before the first line.
 */
package com.dorvira.alsongkpop.lyrics;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public interface PlaybackCallback {
    void onError(MusicElement element, String message, int errorCode);

    void onLyrics(MusicElement element, List lyrics);

    void onPrepared(MusicElement element);

    void onProgress(MusicElement element, int position);

    void onStopped();
}
