/*
 * Runs as a repeating Handler task that shows the current synced lyric on the widget. Each tick
 * reads the player position through the service binder and maps it to a lyric entry with
 * findLyricIndex. When the entry has changed, it fills the two text views of the shared static
 * remoteViews from buildLinePairs and pushes them with updateAppWidget. It reposts itself every
 * 500 ms while playing. It clears tickerRunning and stops when the screen is off, when playback is
 * paused, or when there is nothing to sync; in the last case it shows a status message chosen by
 * lyricPosition.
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

final class LyricUpdateTask implements Runnable {

    /**
     * Reused list of (text, isCurrent) pairs; buildLinePairs refills it and run reads at most its
     * first two elements.
     */
    private ArrayList lines;
    /**
     * Entry index drawn last; -2 is the starting and reset value, so the next tick redraws unless
     * findLyricIndex itself returns -2.
     */
    int lastLineIndex;
    final Alsong4By2Widget lyricsWidget;

    public LyricUpdateTask(Alsong4By2Widget lyricwidget) {
        lyricsWidget = lyricwidget;
        lastLineIndex = -2;
        lines = new ArrayList();
    }

    // Collects the lines of the current entry (highlighted) and of the next one, filtered by the lyric mode
    private void buildLinePairs(int index) {
        // Cleared first because the list is reused across ticks; leftover pairs would shift which
        // lines reach the two views.
        lines.clear();
        int mode = AlsongUtils.getLyricMode(Alsong4By2Widget.appContext);		
        // Modes 0 and 2 keep only lines where isHighlighted is true; other modes keep the rest.
        // Example: two kept lines in the current entry and one in the next give
        // [(a,true),(b,true),(c,false)], and only a and b are shown.
        switch(mode) {
        case 0:
        case 2:
            // The size checks keep index and index + 1 inside lyricTokens. For the last entry only
            // its own lines are collected, and an index past the end yields an empty list.
            if(Alsong4By2Widget.lyricTokens.size() > index) {
                for(int i = 0; i < ((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index)).getCount(); i++) {
                    if(((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index)).isHighlighted(i)) {
                        lines.add(new Pair(((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index)).getSubText(i), true));
                    }
                }
            }
            if(Alsong4By2Widget.lyricTokens.size() > index + 1) {
                for(int i = 0; i < ((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index + 1)).getCount(); i++) {
                    if(((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index + 1)).isHighlighted(i)) {
                        // Lines of the following entry get false, which run draws in gray instead
                        // of blue.
                        lines.add(new Pair(((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index + 1)).getSubText(i), false));
                    }
                }
            }
            break;
        default:
            if(Alsong4By2Widget.lyricTokens.size() > index) {
                for(int i = 0; i < ((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index)).getCount(); i++) {
                    if(!((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index)).isHighlighted(i)) {
                        lines.add(new Pair(((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index)).getSubText(i), true));
                    }
                }
            }
            if(Alsong4By2Widget.lyricTokens.size() > index + 1) {
                for(int i = 0; i < ((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index + 1)).getCount(); i++) {
                    if(!((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index + 1)).isHighlighted(i)) {
                        lines.add(new Pair(((LyricLineSource)Alsong4By2Widget.lyricTokens.get(index + 1)).getSubText(i), false));
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        // turn off ui ticks if the screen is off
        if(!Alsong4By2Widget.screenOn) {
            // Not reposting here ends the tick loop, and tickerRunning false records that it is
            // stopped.
            lyricsWidget.tickerRunning = false;
            return;
        }
        if(Alsong4By2Widget.appContext == null)
            return;
        if(Alsong4By2Widget.remoteViews == null) {
            // The views are built lazily and kept in a static field, so later ticks only change
            // text and colors on the same object.
            Alsong4By2Widget.remoteViews = Alsong4By2Widget.buildRemoteViews(Alsong4By2Widget.appContext);
        }
        if(Alsong4By2Widget.lyricTokens != null && Alsong4By2Widget.lyricTokens.size() > 0) {
            AlsongServiceBinder service = lyricsWidget.peekPlayerService(Alsong4By2Widget.appContext);
            if(service != null) {
                int nextLine = Alsong4By2Widget.findLyricIndex(
                        service.service.getCurrentPosition());
                // Redraw only when the entry changes; with a 500 ms tick most ticks fall inside
                // the same entry and push nothing.
                if(nextLine != lastLineIndex) {
                    if(nextLine >= 0) {
                        buildLinePairs(nextLine);
                        // The first two pairs fill the two views, with a true flag drawn blue and
                        // false drawn gray; for example, [(a,true),(b,true),(c,false)] shows a and
                        // b both in blue and drops c.
                        if(lines.size() > 1) {
                            Alsong4By2Widget.remoteViews.setTextViewText(
                                    R.id.Alsong4By2WidgetSyncLyric, 
                                    (CharSequence)((Pair)lines.get(0)).first);
                            Alsong4By2Widget.remoteViews.setTextViewText(
                                    R.id.Alsong4By2WidgetLyric, 
                                    (CharSequence)((Pair)lines.get(1)).first);
                            Alsong4By2Widget.remoteViews.setTextColor(
                                    R.id.Alsong4By2WidgetSyncLyric, 
                                    ((Boolean)((Pair)lines.get(0)).second)?
                                    Color.rgb(0x6D, 0xB2, 0xEC):Color.rgb(0xCA, 0xCA, 0xCA));
                            Alsong4By2Widget.remoteViews.setTextColor(
                                    R.id.Alsong4By2WidgetLyric, 
                                    ((Boolean)((Pair)lines.get(1)).second)?
                                    Color.rgb(0x6D, 0xB2, 0xEC):Color.rgb(0xCA, 0xCA, 0xCA));
                        } else if(lines.size() > 0) {
                            Alsong4By2Widget.remoteViews.setTextViewText(
                                    R.id.Alsong4By2WidgetSyncLyric, 
                                    (CharSequence)((Pair)lines.get(0)).first);
                            Alsong4By2Widget.remoteViews.setTextViewText(
                                    R.id.Alsong4By2WidgetLyric, "");
                            Alsong4By2Widget.remoteViews.setTextColor(
                                    R.id.Alsong4By2WidgetSyncLyric, 
                                    ((Boolean)((Pair)lines.get(0)).second)?
                                    Color.rgb(0x6D, 0xB2, 0xEC):Color.rgb(0xCA, 0xCA, 0xCA));
                            Alsong4By2Widget.remoteViews.setTextColor(
                                    R.id.Alsong4By2WidgetLyric, 
                                    Color.rgb(0xCA, 0xCA, 0xCA));
                        } 
                    } else {
                        // A negative index previews entries 0 and 1 with both views gray, so no
                        // line looks current.
                        buildLinePairs(0);
                        if(lines.size() > 1) {
                            Alsong4By2Widget.remoteViews.setTextViewText(
                                    R.id.Alsong4By2WidgetSyncLyric, 
                                    (CharSequence)(((Pair)lines.get(0)).first));
                            Alsong4By2Widget.remoteViews.setTextViewText(
                                    R.id.Alsong4By2WidgetLyric, 
                                    (CharSequence)(((Pair)lines.get(1)).first));
                        } else if(lines.size() > 0) {
                            Alsong4By2Widget.remoteViews.setTextViewText(
                                    R.id.Alsong4By2WidgetSyncLyric, 
                                    (CharSequence)(((Pair)lines.get(0)).first));
                            Alsong4By2Widget.remoteViews.setTextViewText(
                                    R.id.Alsong4By2WidgetLyric, "");
                        } 
                        Alsong4By2Widget.remoteViews.setTextColor(
                                R.id.Alsong4By2WidgetSyncLyric, 
                                Color.rgb(0xCA, 0xCA, 0xCA));
                        Alsong4By2Widget.remoteViews.setTextColor(
                                R.id.Alsong4By2WidgetLyric, 
                                Color.rgb(0xCA, 0xCA, 0xCA));
                    }
                    Alsong4By2Widget.widgetManager.updateAppWidget(
                            Alsong4By2Widget.componentName, Alsong4By2Widget.remoteViews);
                }
                lastLineIndex = nextLine;

                // While paused, the loop stops with the current lines left on screen until
                // something posts this task again.
                if(AlsongServiceKpop.isPaused(service.service)) {
                    lyricsWidget.tickerRunning = false;
                    return;
                }
                lyricsWidget.tickerRunning = true;
                // Removing pending copies before posting keeps at most one instance of this task
                // queued, so repeated starts do not multiply the tick rate.
                lyricsWidget.handler.removeCallbacks(this);
                lyricsWidget.handler.postDelayed(this, 500);
                return;
            } 
        }
        // no lyrics to show, or no player service: show the lyric status instead
        switch (Alsong4By2Widget.lyricPosition) {
        case 1:
        case 4:
        case 5:
            Alsong4By2Widget.remoteViews.setTextViewText(
                    R.id.Alsong4By2WidgetSyncLyric, 
                    Alsong4By2Widget.appContext.getApplicationContext().getString(R.string.widget_no_synclyric));
            Alsong4By2Widget.remoteViews.setTextViewText(
                    R.id.Alsong4By2WidgetLyric, "");
            break;
        case 2:
            Alsong4By2Widget.remoteViews.setTextViewText(
                    R.id.Alsong4By2WidgetSyncLyric, 
                    Alsong4By2Widget.appContext.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_1));
            Alsong4By2Widget.remoteViews.setTextViewText(
                    R.id.Alsong4By2WidgetLyric, 
                    Alsong4By2Widget.appContext.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_2));
            break;
        case 3:
            Alsong4By2Widget.remoteViews.setTextViewText(
                    R.id.Alsong4By2WidgetSyncLyric, 
                    Alsong4By2Widget.appContext.getApplicationContext().getString(R.string.widget_network_error_nolyric_1));
            Alsong4By2Widget.remoteViews.setTextViewText(
                    R.id.Alsong4By2WidgetLyric, 
                    Alsong4By2Widget.appContext.getApplicationContext().getString(R.string.widget_network_error_nolyric_2));
            break;
        default:
            Alsong4By2Widget.remoteViews.setTextViewText(
                    R.id.Alsong4By2WidgetSyncLyric, "");
            Alsong4By2Widget.remoteViews.setTextViewText(
                    R.id.Alsong4By2WidgetLyric, "");

        }
        // Status text is always gray, since there is no current line to highlight.
        Alsong4By2Widget.remoteViews.setTextColor(
                R.id.Alsong4By2WidgetSyncLyric, 
                Color.rgb(0xCA, 0xCA, 0xCA));
        Alsong4By2Widget.remoteViews.setTextColor(
                R.id.Alsong4By2WidgetLyric, 
                Color.rgb(0xCA, 0xCA, 0xCA));
        Alsong4By2Widget.widgetManager.updateAppWidget(
                Alsong4By2Widget.componentName, Alsong4By2Widget.remoteViews);
        // Resetting to -2 makes the next tick that finds lyrics redraw, even if it lands on the
        // entry shown before.
        lastLineIndex = -2;
        // No repost follows, so the loop ends here.
        lyricsWidget.tickerRunning = false;
    }
}
