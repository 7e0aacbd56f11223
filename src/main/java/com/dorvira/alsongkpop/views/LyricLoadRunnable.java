/*
 * Hands fetched lyric text to a LyricViewer and does nothing once the viewer is stopped. Null
 * text, or a NumberFormatException from the calls, shows status 1. Otherwise the text after the
 * last newline goes to setSyncedLyric, and the full text is remembered under key.
 */
package com.dorvira.alsongkpop.views;

import com.dorvira.alsongkpop.utils.LyricsManager;

final class LyricLoadRunnable implements Runnable {
    final LyricViewer lyricViewer;

    public LyricLoadRunnable(LyricViewer lyricViewer, String key, String lyricText) {
        this.lyricViewer = lyricViewer;
        this.key = key;
        this.lyricText = lyricText;
    }

    private String key;
    private String lyricText;

    @Override
    public final void run() {
        if (lyricViewer.stopped) {
            return;
        }

        final String lyricText = this.lyricText;
        String key = this.key;
        if (lyricText == null) {
            lyricViewer.showStatus(1);
            return;
        }
        try {
            // For "a\nb\nc" only "c" is passed on. With no newline, lastIndexOf gives -1 and the
            // whole text is kept.
            final String trimmed = lyricText.substring(lyricText.lastIndexOf('\n') + 1);
            // only the text after the last line break is passed on
            lyricViewer.setSyncedLyric(trimmed);

            // Reached only after setSyncedLyric returns normally, so text that threw is not
            // remembered.
            LyricsManager.rememberRecent(key, lyricText);
        } catch (NumberFormatException e) {
            lyricViewer.showStatus(1);
        }
    }
}
