package com.dorvira.alsongkpop.views;

import com.dorvira.alsongkpop.utils.LyricsManager;

/**
 * Stores a lyric the viewer fetched: the song file is mapped to the lyric key, and the text is
 * saved under that key.
 */
final class LyricSaveRunnable implements Runnable {
    final LyricViewer lyricViewer;
    private String key;
    private String songPath;
    private String lyricText;

    LyricSaveRunnable(LyricViewer lyricViewer, String key, String songPath, String lyricText) {
        this.lyricViewer = lyricViewer;
        this.key = key;
        this.songPath = songPath;
        this.lyricText = lyricText;
    }

    @Override
    public final void run() {
        LyricsManager.cacheLyric(lyricViewer.getContext(), lyricText, key, songPath);
    }
}
