package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.utils.LyricsListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

/**
 * Lyrics events for the 4x2 widget. Each one stores the new position, and for loads the tokens, in
 * static fields of Alsong4By2Widget, then queues updateTask on the widget's handler.
 */
final class Alsong4By2PlaylistListener implements LyricsListener {
    final Alsong4By2Widget widget;

    Alsong4By2PlaylistListener(Alsong4By2Widget widget2) {
        widget = widget2;
    }

    @Override
    public final void onError(MusicElement musicElement, int i) {
        Alsong4By2Widget.lyricPosition = i;
        // schedule a single immediate lyrics refresh unless one is already pending
        if (!widget.tickerRunning) {
            widget.tickerRunning = true;
            // Removing the callback first keeps at most one updateTask run queued.
            widget.handler.removeCallbacks(Alsong4By2Widget.updateTask);
            widget.handler.postDelayed(Alsong4By2Widget.updateTask, 0L);
        }
    }

    @Override
    public final void onResult(MusicElement musicElement, List list, int i) {
        // The token list replaces the previous lyrics wholesale; later line and text changes only
        // move lyricPosition.
        Alsong4By2Widget.lyricPosition = i;
        Alsong4By2Widget.lyricTokens = list;
        if (!widget.tickerRunning) {
            widget.tickerRunning = true;
            widget.handler.removeCallbacks(Alsong4By2Widget.updateTask);
            widget.handler.postDelayed(Alsong4By2Widget.updateTask, 0L);
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onResult(MusicElement musicElement, String str, int i) {
        Alsong4By2Widget.lyricPosition = i;
        // While tickerRunning is set, events only overwrite the static fields and queue nothing.
        if (!widget.tickerRunning) {
            widget.tickerRunning = true;
            widget.handler.removeCallbacks(Alsong4By2Widget.updateTask);
            widget.handler.postDelayed(Alsong4By2Widget.updateTask, 0L);
        }
    }
}
