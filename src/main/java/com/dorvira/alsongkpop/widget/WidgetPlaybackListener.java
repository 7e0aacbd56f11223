/*
 * Relays lyric-lookup callbacks to the 4x3 widget by storing the result in the widget's static
 * fields and posting the widget's shared update task on its handler with no delay. The
 * updateScheduled flag coalesces bursts, so only the first callback while the flag is set posts
 * the task. Later callbacks just overwrite the static fields, which the pending task then reads.
 */
package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.utils.LyricsListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

final class WidgetPlaybackListener implements LyricsListener {
    final Alsong4By3Widget widget;

    WidgetPlaybackListener(Alsong4By3Widget widget) {
        this.widget = widget;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(MusicElement elem, int lyricIndex) {
        Alsong4By3Widget.lyricIndex = lyricIndex;
        // The flag is only set here and is never cleared in this class, so further updates depend
        // on it being reset elsewhere once the task runs.
        if (!widget.updateScheduled) {
            widget.updateScheduled = true;
            widget.handler.removeCallbacks(Alsong4By3Widget.updateTask);
            widget.handler.postDelayed(Alsong4By3Widget.updateTask, 0);
        }
    }

    @Override
    public final void onResult(MusicElement elem, String lyricData, int lyricIndex) {
        Alsong4By3Widget.lyricIndex = lyricIndex;
        if (!widget.updateScheduled) {
            widget.updateScheduled = true;
            widget.handler.removeCallbacks(Alsong4By3Widget.updateTask);
            widget.handler.postDelayed(Alsong4By3Widget.updateTask, 0);
        }
    }

    @Override
    public final void onResult(MusicElement elem, List lyrics, int lyricIndex) {
        Alsong4By3Widget.lyricIndex = lyricIndex;
        // Only this overload replaces the token list, so an error or text-only result keeps the
        // previous tokens.
        Alsong4By3Widget.lyricTokens  = lyrics;
        if (!widget.updateScheduled) {
            widget.updateScheduled = true;
            widget.handler.removeCallbacks(Alsong4By3Widget.updateTask);
            widget.handler.postDelayed(Alsong4By3Widget.updateTask, 0);
        }
    }

    @Override
    public final void onProgress() {
    }
}
