/*
 * Contract for turning a playback time into the frame of lyric lines to display.
 */
package com.dorvira.alsongkpop.views;

public interface LyricsLineProvider {
    LyricFrame getLinesAt(long time);
}
