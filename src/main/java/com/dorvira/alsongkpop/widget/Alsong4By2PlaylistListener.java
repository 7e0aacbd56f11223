package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.utils.LyricsListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

/**
 * Lyrics events for the 4x2 widget. Each one stores the new position, and for loads the tokens, in
 * static fields of Alsong4By2Widget, then queues lyricsUpdater on the widget's handler.
 */
final class Alsong4By2PlaylistListener implements LyricsListener {
    final Alsong4By2Widget widget;

    Alsong4By2PlaylistListener(Alsong4By2Widget widget2) {
        widget = widget2;
    }

    @Override
    public final void onLineChanged(MusicElement musicElement, int i) {
        Alsong4By2Widget.lyricPosition = i;
        // schedule a single immediate lyrics refresh unless one is already pending
        if (!widget.lyricsUpdating) {
            widget.lyricsUpdating = true;
            // Removing the callback first keeps at most one lyricsUpdater run queued.
            widget.handler.removeCallbacks(Alsong4By2Widget.lyricsUpdater);
            widget.handler.postDelayed(Alsong4By2Widget.lyricsUpdater, 0L);
        }
    }

    @Override
    public final void onLyricsLoaded(MusicElement musicElement, List list, int i) {
        // The token list replaces the previous lyrics wholesale; later line and text changes only
        // move lyricPosition.
        Alsong4By2Widget.lyricPosition = i;
        Alsong4By2Widget.lyricTokens = list;
        if (!widget.lyricsUpdating) {
            widget.lyricsUpdating = true;
            widget.handler.removeCallbacks(Alsong4By2Widget.lyricsUpdater);
            widget.handler.postDelayed(Alsong4By2Widget.lyricsUpdater, 0L);
        }
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onTextChanged(MusicElement musicElement, String str, int i) {
        Alsong4By2Widget.lyricPosition = i;
        // While lyricsUpdating is set, events only overwrite the static fields and queue nothing.
        if (!widget.lyricsUpdating) {
            widget.lyricsUpdating = true;
            widget.handler.removeCallbacks(Alsong4By2Widget.lyricsUpdater);
            widget.handler.postDelayed(Alsong4By2Widget.lyricsUpdater, 0L);
        }
    }
}
