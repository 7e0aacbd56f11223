/*
 * Receives lyric lookup callbacks for the three-line lyrics widget and hands the results to its
 * ticker. Each result or error stores the reported index in the static currentLyricIndex, and the
 * token-list result also replaces lyricTokens. Then lyricTicker is posted to run at once, unless
 * tickerScheduled is already set. onStart and onProgress do nothing.
 */
package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

final class LyricsListener implements com.dorvira.alsongkpop.utils.LyricsListener {

    final Alsong4By2Widget3LineLyrics lyricsWidget;

    LyricsListener(Alsong4By2Widget3LineLyrics lyricwidget) {
        lyricsWidget = lyricwidget;
    }

    @Override
    public final void onError(MusicElement element, int index) {
        Alsong4By2Widget3LineLyrics.currentLyricIndex = index;
        // The flag is set before posting, so later callbacks only update the static fields and
        // leave the already scheduled ticker to pick them up.
        if (!lyricsWidget.tickerScheduled) {
            lyricsWidget.tickerScheduled = true;
            lyricsWidget.handler.removeCallbacks(Alsong4By2Widget3LineLyrics.lyricTicker);
            lyricsWidget.handler.postDelayed(Alsong4By2Widget3LineLyrics.lyricTicker, 0);
        }
    }

    @Override
    public final void onResult(MusicElement element, List tokens, int index) {
        Alsong4By2Widget3LineLyrics.currentLyricIndex = index;
        Alsong4By2Widget3LineLyrics.lyricTokens = tokens;
        if (!lyricsWidget.tickerScheduled) {
            lyricsWidget.tickerScheduled = true;
            lyricsWidget.handler.removeCallbacks(Alsong4By2Widget3LineLyrics.lyricTicker);
            lyricsWidget.handler.postDelayed(Alsong4By2Widget3LineLyrics.lyricTicker, 0);
        }
    }

    @Override
    public final void onStart() {}
    @Override
    public final void onProgress() {}
    @Override
    public final void onResult(MusicElement element, String text, int index) {
        Alsong4By2Widget3LineLyrics.currentLyricIndex = index;
        if (!lyricsWidget.tickerScheduled) {
            lyricsWidget.tickerScheduled = true;
            lyricsWidget.handler.removeCallbacks(Alsong4By2Widget3LineLyrics.lyricTicker);
            lyricsWidget.handler.postDelayed(Alsong4By2Widget3LineLyrics.lyricTicker, 0);
        }
    }

}
