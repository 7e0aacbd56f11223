/*
 * Repaints the three lyric lines of a widget from the player's position, rescheduling itself on
 * the widget's handler. Each run reads the static state shared through Alsong4By2Widget3LineLyrics
 * (context, lyric tokens, remote views, manager, component name), asks the player service for its
 * position, maps that to a token index and, only when the index changed, refills the line buffer
 * and pushes the views. While playback runs it reposts itself every 500 ms and keeps
 * tickerScheduled true. It stops and clears the flag when the screen is off, when playback is
 * paused, or after showing a status message because there are no tokens or no service.
 */
package com.dorvira.alsongkpop.widget;

import android.graphics.Color;
import android.util.Pair;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricLineSource;

import java.util.ArrayList;

/**
 * One instance is meant to be posted repeatedly, since lastIndex carries over between runs to skip
 * repaints when the lyric position has not moved.
 */
final class LyricsRefresher implements Runnable {
    /**
     * Starts at -2 and is reset to -2 on the status-message path, so the next run with lyrics
     * repaints unless findLyricIndex itself returns -2.
     */
    int lastIndex;
    final Alsong4By2Widget3LineLyrics widget;
    /**
     * Reusable buffer of (text, isCurrent) pairs rebuilt by fillLines; only its first three
     * entries ever reach the widget.
     */
    private ArrayList lines;

    public LyricsRefresher(Alsong4By2Widget3LineLyrics widget) {
        this.widget = widget;
        lastIndex = -2;
        lines = new ArrayList();
    }

    /**
     * Collects the sub-lines of tokens index, index+1 and index+2, each bounds-checked against the
     * token list, so an index near the end yields fewer entries. Entries from the first token are
     * flagged true and drawn in the highlight colour, and the rest are flagged false. Example: if
     * token index contributes 2 sub-lines and token index+1 contributes 1, the buffer holds true,
     * true, false and all three are shown.
     */
    private void fillLines(int index) {
        lines.clear();
        int state = AlsongUtils.getLyricMode(Alsong4By2Widget3LineLyrics.widgetContext);
        // The lyric mode picks which sub-lines are kept. For modes other than 0 and 2, sub-lines
        // whose isHighlighted is false are kept. For modes 0 and 2 the else branch keeps only
        // those whose isHighlighted is true.
        if (state != 0 && state != 2) {
            if (Alsong4By2Widget3LineLyrics.lyricTokens.size() > index) {
                for (int i = 0; i < ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index)).getCount(); i++) {
                    if (!((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index)).isHighlighted(i)) {
                        lines.add(new Pair(
                                ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index)).getSubText(i),
                                Boolean.valueOf(true)));
                    }
                }
            }
            if (Alsong4By2Widget3LineLyrics.lyricTokens.size() > index + 1) {
                for (int i = 0; i < ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 1)).getCount(); i++) {
                    if (!((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 1)).isHighlighted(i)) {
                        lines.add(new Pair(
                                ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 1)).getSubText(i),
                                Boolean.valueOf(false)));
                    }
                }
            }
            if (Alsong4By2Widget3LineLyrics.lyricTokens.size() > index + 2) {
                for (int i = 0; i < ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 2)).getCount(); i++) {
                    if (!((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 2)).isHighlighted(i)) {
                        lines.add(new Pair(
                                ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 2)).getSubText(i),
                                Boolean.valueOf(false)));
                    }
                }
            }
        } else {
            if (Alsong4By2Widget3LineLyrics.lyricTokens.size() > index) {
                for (int i = 0; i < ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index)).getCount(); i++) {
                    if (((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index)).isHighlighted(i)) {
                        lines.add(new Pair(
                                ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index)).getSubText(i),
                                Boolean.valueOf(true)));
                    }
                }
            }
            if (Alsong4By2Widget3LineLyrics.lyricTokens.size() > index + 1) {
                for (int i = 0; i < ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 1)).getCount(); i++) {
                    if (((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 1)).isHighlighted(i)) {
                        lines.add(new Pair(
                                ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 1)).getSubText(i),
                                Boolean.valueOf(false)));
                    }
                }
            }
            if (Alsong4By2Widget3LineLyrics.lyricTokens.size() > index + 2) {
                for (int i = 0; i < ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 2)).getCount(); i++) {
                    if (((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 2)).isHighlighted(i)) {
                        lines.add(new Pair(
                                ((LyricLineSource) Alsong4By2Widget3LineLyrics.lyricTokens.get(index + 2)).getSubText(i),
                                Boolean.valueOf(false)));
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        // With the screen off the loop ends without reposting. The flag is cleared so that it no
        // longer claims a run is queued.
        if (!Alsong4By2Widget3LineLyrics.screenOn) {
            widget.tickerScheduled = false;
            return;
        }
        // Returns without touching tickerScheduled, so the flag keeps whatever value it had.
        if (Alsong4By2Widget3LineLyrics.widgetContext == null) return;

        // The shared views are created lazily and then kept for every later run and repaint.
        if (Alsong4By2Widget3LineLyrics.remoteViews == null) {
            Alsong4By2Widget3LineLyrics.remoteViews = Alsong4By2Widget3LineLyrics.createRemoteViews(Alsong4By2Widget3LineLyrics.widgetContext);
        }

        // The timed lyric path needs both tokens and a running service. Failing either falls
        // through to the status-message switch below.
        if (Alsong4By2Widget3LineLyrics.lyricTokens != null && Alsong4By2Widget3LineLyrics.lyricTokens.size() > 0) {
            AlsongServiceBinder binder = widget.peekPlayerService(Alsong4By2Widget3LineLyrics.widgetContext);
            if (binder != null) {
                // The position is converted to a token index. A negative result is treated as
                // "before the first lyric" by the else branch.
                int index = Alsong4By2Widget3LineLyrics.findLyricIndex(binder.service.getCurrentPosition());
                // Skipping unchanged indexes avoids pushing identical views to the app widget
                // manager every 500 ms.
                if (index != lastIndex) {
                    if(index >= 0) {
                        fillLines(index);
                        // Three or more entries fill all three rows. With two or one entry the
                        // unused rows are blanked and set to the plain grey, so text from the
                        // previous index cannot linger.
                        if (lines.size() > 2) {
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, (CharSequence) ((Pair) this.lines.get(0)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, (CharSequence) ((Pair) this.lines.get(1)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, (CharSequence) ((Pair) this.lines.get(2)).first);
                            // Entries flagged true are drawn blue, rgb(109,178,236), and the rest
                            // are drawn grey, rgb(202,202,202).
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric1, (Boolean) ((Pair) this.lines.get(0)).second ? Color.rgb(109, 178, 236) : Color.rgb(202, 202, 202));
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric2, (Boolean) ((Pair) this.lines.get(1)).second ? Color.rgb(109, 178, 236) : Color.rgb(202, 202, 202));
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric3, (Boolean) ((Pair) this.lines.get(2)).second ? Color.rgb(109, 178, 236) : Color.rgb(202, 202, 202));

                        } else if (lines.size() > 1) {
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, (CharSequence) ((Pair) this.lines.get(0)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, (CharSequence) ((Pair) this.lines.get(1)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, "");
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric1, ((Boolean) ((Pair) this.lines.get(0)).second).booleanValue() ? Color.rgb(109, 178, 236) : Color.rgb(202, 202, 202));
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric2, ((Boolean) ((Pair) this.lines.get(1)).second).booleanValue() ? Color.rgb(109, 178, 236) : Color.rgb(202, 202, 202));
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric3, Color.rgb(202, 202, 202));
                        } else if (lines.size() > 0) {
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, (CharSequence) ((Pair) this.lines.get(0)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, "");
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, "");
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric1, ((Boolean) ((Pair) this.lines.get(0)).second).booleanValue() ? Color.rgb(109, 178, 236) : Color.rgb(202, 202, 202));
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric2, Color.rgb(202, 202, 202));
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric3, Color.rgb(202, 202, 202));
                        }
                    }else{
                        // Before the first timed line, the opening lines are shown as a preview
                        // with no highlight. When the buffer is empty the old text is left in
                        // place and only recoloured.
                        fillLines(0);
                        if (lines.size() > 2) {
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, (CharSequence) ((Pair) this.lines.get(0)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, (CharSequence) ((Pair) this.lines.get(1)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, (CharSequence) ((Pair) this.lines.get(2)).first);
                        } else if (lines.size() > 1) {
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, (CharSequence) ((Pair) this.lines.get(0)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, (CharSequence) ((Pair) this.lines.get(1)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3,"");
                        } else if (lines.size() > 0) {
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, (CharSequence) ((Pair) this.lines.get(0)).first);
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, "");
                            Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, "");
                        }

                        Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric1, Color.rgb(202, 202, 202));
                        Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric2, Color.rgb(202, 202, 202));
                        Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric3, Color.rgb(202, 202, 202));
                    }
                    // The repaint reaches the screen only through this call, once per changed
                    // index.
                    Alsong4By2Widget3LineLyrics.appWidgetManager.updateAppWidget(Alsong4By2Widget3LineLyrics.componentName, Alsong4By2Widget3LineLyrics.remoteViews);
                }
                // Recorded even for negative indexes, so a run with the same negative index does
                // not repaint the preview again.
                lastIndex = index;

                // When paused, no next run is posted and the ticker loop ends here.
                if (AlsongServiceKpop.isPaused(binder.service)) {
                    widget.tickerScheduled = false;
                } else {
                    widget.tickerScheduled = true;
                    // Removing pending copies first keeps at most one queued run of this Runnable,
                    // even if it was also posted from elsewhere.
                    widget.handler.removeCallbacks(this);
                    widget.handler.postDelayed(this,500);
                }
                return;
            }
        }

        // Without timed lyrics, the value picks which string resources fill the three rows. The
        // single-message cases put their text in the middle row and blank the outer rows.
        switch (Alsong4By2Widget3LineLyrics.currentLyricIndex) {
            case 6:
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, "");
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, Alsong4By2Widget3LineLyrics.widgetContext.getApplicationContext().getString(R.string.widget_service_pm));
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, "");
                break;
            case 3:
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, Alsong4By2Widget3LineLyrics.widgetContext.getApplicationContext().getString(R.string.widget_network_error_nolyric_1));
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, Alsong4By2Widget3LineLyrics.widgetContext.getApplicationContext().getString(R.string.widget_network_error_nolyric_2));
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, Alsong4By2Widget3LineLyrics.widgetContext.getApplicationContext().getString(R.string.widget_network_error_nolyric_3));
                break;
            case 2:
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, Alsong4By2Widget3LineLyrics.widgetContext.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_1));
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, Alsong4By2Widget3LineLyrics.widgetContext.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_2));
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, Alsong4By2Widget3LineLyrics.widgetContext.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_3));
                break;
            case 1:
            case 4:
            case 5:
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, "");
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, Alsong4By2Widget3LineLyrics.widgetContext.getApplicationContext().getString(R.string.widget_no_synclyric));
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, "");
                break;
            // Any other value blanks all three rows.
            default:
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, "");
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, "");
                Alsong4By2Widget3LineLyrics.remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, "");
                break;
        }
        // Status text is always grey, which also resets any blue highlight left from the lyric
        // path.
        Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric1, Color.rgb(202, 202, 202));
        Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric2, Color.rgb(202, 202, 202));
        Alsong4By2Widget3LineLyrics.remoteViews.setTextColor(R.id.Alsong4By2Widget3LineLyric3, Color.rgb(202, 202, 202));
        Alsong4By2Widget3LineLyrics.appWidgetManager.updateAppWidget(Alsong4By2Widget3LineLyrics.componentName, Alsong4By2Widget3LineLyrics.remoteViews);

        // Resetting to -2 makes the next run that has lyrics repaint, because a real index will
        // differ from it.
        lastIndex = -2;
        // This path never reposts, so the ticker stops until something posts this Runnable again.
        widget.tickerScheduled = false;
    }
}
