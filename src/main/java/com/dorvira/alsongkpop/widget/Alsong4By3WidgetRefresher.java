/*
 * Polls the playback position and writes the current and following lyric line into the shared
 * RemoteViews of the 4x3 widget. run reads static state held by Alsong4By3Widget (screenOn,
 * lastContext, lyricTokens, lyricIndex) and maps the service position to a line with
 * findLyricIndex. When that line changes, it fills lines through loadLines and pushes the two text
 * views. While the service plays, run reposts itself every 500 ms and keeps widget.updateScheduled
 * true. Off screen or paused, it clears the flag and stops reposting; with no tokens or no binder
 * it shows a status message chosen by lyricIndex.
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

final class Alsong4By3WidgetRefresher implements Runnable {
   /**
    * Index drawn last, compared in run to skip redraws; -2 is set at construction and after each
    * status message so the next lyric pass redraws unless findLyricIndex also yields -2.
    */
   int lastLineIndex;
   /**
    * Reused buffer of Pair(text, Boolean) filled by loadLines; run reads only entries 0 and 1, and
    * the Boolean picks blue (true) or grey text.
    */
   private ArrayList lines;
   final Alsong4By3Widget widget;

   public Alsong4By3WidgetRefresher(Alsong4By3Widget hee) {
      this.widget = hee;
      this.lastLineIndex = -2;
      this.lines = new ArrayList();
   }

   // Collects the parts of line n (flagged true, highlighted) and of line n + 1 (flagged false),
   // picking the marked or unmarked parts depending on the display mode.
   private void loadLines(int n) {
      int fuck_this_too=0;
      this.lines.clear();

      // Modes 0 and 2 keep parts where isHighlighted is true, any other mode keeps the rest.
      // Example: line n with parts A (highlighted) and B (not) and line n + 1 with C (highlighted)
      // gives [(A,true),(C,false)] in mode 0 and [(B,true)] in mode 1.
      int fuck_this =  AlsongUtils.getLyricMode(Alsong4By3Widget.lastContext);
      switch(fuck_this){
         case 0:
         case 2:
         {
            // These size checks let n be the last line, adding only its parts; an n past the end
            // adds nothing and leaves lines empty.
            if (Alsong4By3Widget.lyricTokens.size() > n) {
               for (int i = 0; i < ((LyricLineSource) Alsong4By3Widget.lyricTokens.get(n)).getCount(); i++) {
                  if(((LyricLineSource)Alsong4By3Widget.lyricTokens.get(n)).isHighlighted(i)==true){
                     this.lines.add(new Pair(((LyricLineSource) Alsong4By3Widget.lyricTokens.get(n)).getSubText(i), true));
                  }
               }
            }
            if (Alsong4By3Widget.lyricTokens.size() > n + 1) {
               while( fuck_this_too < ((LyricLineSource)Alsong4By3Widget.lyricTokens.get(n + 1)).getCount() ) {
                  if(((LyricLineSource)Alsong4By3Widget.lyricTokens.get(n + 1)).isHighlighted(fuck_this_too)==true) {
                     this.lines.add(new Pair(((LyricLineSource)Alsong4By3Widget.lyricTokens.get(n + 1)).getSubText(fuck_this_too), false));
                  }
                  fuck_this_too++;
               }
            }
            break;
         }
         default:
         {
            if (Alsong4By3Widget.lyricTokens.size() > n) {
               for (int i = 0; i < ((LyricLineSource) Alsong4By3Widget.lyricTokens.get(n)).getCount(); i++) {
                  if(((LyricLineSource)Alsong4By3Widget.lyricTokens.get(n)).isHighlighted(i)==true){
                  }else{
                     this.lines.add(new Pair(((LyricLineSource) Alsong4By3Widget.lyricTokens.get(n)).getSubText(i), true));
                  }
               }
            }
            if (Alsong4By3Widget.lyricTokens.size() > n + 1) {
               while( fuck_this_too < ((LyricLineSource)Alsong4By3Widget.lyricTokens.get(n + 1)).getCount() ) {
                  if(((LyricLineSource)Alsong4By3Widget.lyricTokens.get(n + 1)).isHighlighted(fuck_this_too)==true) {
                  }else{
                     this.lines.add(new Pair(((LyricLineSource)Alsong4By3Widget.lyricTokens.get(n + 1)).getSubText(fuck_this_too), false));
                  }
                  fuck_this_too++;
               }
            }
            break;
         }
      }

   }

   @Override
   public final void run() {
      // Screen off: clear the flag and do not repost, so polling stays stopped until something
      // schedules this runnable again.
      if (!Alsong4By3Widget.screenOn) {
         this.widget.updateScheduled = false;
      } else if (Alsong4By3Widget.lastContext != null) {
         // The shared views are created once on demand and then changed in place by every run.
         if (Alsong4By3Widget.remoteViews == null) {
            Alsong4By3Widget.remoteViews = Alsong4By3Widget.createViews(Alsong4By3Widget.lastContext);
         }
         if (Alsong4By3Widget.lyricTokens != null && Alsong4By3Widget.lyricTokens.size() > 0) {
            AlsongServiceBinder binder = this.widget.getService(Alsong4By3Widget.lastContext);
            if (binder != null) {
               int lineIndex = Alsong4By3Widget.findLyricIndex(binder.service.getCurrentPosition());
               // Redraw and push only when the line changed; otherwise nothing is sent to the
               // widget, but the pause check and repost below still run.
               if (lineIndex != this.lastLineIndex) {
                  if (lineIndex >= 0) {
                     this.loadLines(lineIndex);
                     // Two or more parts: entry 0 goes to the upper sync view and entry 1 to the
                     // lower one, later entries are not shown. Colours follow the flags: with
                     // [(A,true),(C,false)] A is blue rgb(109,178,236) and C grey
                     // rgb(202,202,202).
                     if (this.lines.size() > 1) {
                        Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, (CharSequence)((Pair)this.lines.get(0)).first);
                        Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, (CharSequence)((Pair)this.lines.get(1)).first);
                        Alsong4By3Widget.remoteViews.setTextColor(R.id.Alsong4By3WidgetSyncLyric, ((Boolean)((Pair)this.lines.get(0)).second).booleanValue()?Color.rgb(109, 178, 236):Color.rgb(202, 202, 202));
                        Alsong4By3Widget.remoteViews.setTextColor(R.id.Alsong4By3WidgetLyric, ((Boolean)((Pair)this.lines.get(1)).second).booleanValue()?Color.rgb(109, 178, 236):Color.rgb(202, 202, 202));
                     } else if (this.lines.size() > 0) {
                        Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, (CharSequence)((Pair)this.lines.get(0)).first);
                        Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, "");
                        Alsong4By3Widget.remoteViews.setTextColor(R.id.Alsong4By3WidgetSyncLyric, ((Boolean)((Pair)this.lines.get(0)).second).booleanValue()?Color.rgb(109, 178, 236):Color.rgb(202, 202, 202));
                        Alsong4By3Widget.remoteViews.setTextColor(R.id.Alsong4By3WidgetLyric, Color.rgb(202, 202, 202));
                     }
                  } else {
                     this.loadLines(0);
                     if (this.lines.size() > 1) {
                        Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, (CharSequence)((Pair)this.lines.get(0)).first);
                        Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, (CharSequence)((Pair)this.lines.get(1)).first);
                     } else if (this.lines.size() > 0) {
                        Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, (CharSequence)((Pair)this.lines.get(0)).first);
                        Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, "");
                     }
                     Alsong4By3Widget.remoteViews.setTextColor(R.id.Alsong4By3WidgetSyncLyric, Color.rgb(202, 202, 202));
                     Alsong4By3Widget.remoteViews.setTextColor(R.id.Alsong4By3WidgetLyric, Color.rgb(202, 202, 202));
                  }
                  // Updating by componentName sets these views on every instance of this widget
                  // provider at once.
                  Alsong4By3Widget.appWidgetManager.updateAppWidget(Alsong4By3Widget.componentName, Alsong4By3Widget.remoteViews);
               }
               // Stored even when unchanged, so the next poll compares against the line just
               // checked.
               this.lastLineIndex = lineIndex;
               // Paused playback ends polling: the flag is cleared and no repost is made.
               if (AlsongServiceKpop.isPaused(binder.service)) {
                  this.widget.updateScheduled = false;
                  return;
               }
               // Poll again for the next lyric line.
               this.widget.updateScheduled = true;
               // removeCallbacks first keeps at most one pending copy of this runnable on the
               // handler.
               this.widget.handler.removeCallbacks(this);
               this.widget.handler.postDelayed(this, 500L);
               return;
            }
         }

         // Reached when there are no tokens or no service binder. Cases 1, 4 and 5 show
         // widget_no_synclyric, 2 and 3 each show a two-line network string pair, and 6 shows
         // widget_service_pm. Any other value blanks both views.
         switch(Alsong4By3Widget.lyricIndex) {
         case 1:
         case 4:
         case 5:
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, Alsong4By3Widget.lastContext.getApplicationContext().getString(R.string.widget_no_synclyric));
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, "");
            break;
         case 2:
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, Alsong4By3Widget.lastContext.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_1));
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, Alsong4By3Widget.lastContext.getApplicationContext().getString(R.string.widget_network_no_wifi_nolyric_2));
            break;
         case 3:
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, Alsong4By3Widget.lastContext.getApplicationContext().getString(R.string.widget_network_error_nolyric_1));
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, Alsong4By3Widget.lastContext.getApplicationContext().getString(R.string.widget_network_error_nolyric_2));
            break;
         case 6:
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, Alsong4By3Widget.lastContext.getApplicationContext().getString(R.string.widget_service_pm));
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, "");
            break;
         default:
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, "");
            Alsong4By3Widget.remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, "");
         }

         Alsong4By3Widget.remoteViews.setTextColor(R.id.Alsong4By3WidgetSyncLyric, Color.rgb(202, 202, 202));
         Alsong4By3Widget.remoteViews.setTextColor(R.id.Alsong4By3WidgetLyric, Color.rgb(202, 202, 202));
         Alsong4By3Widget.appWidgetManager.updateAppWidget(Alsong4By3Widget.componentName, Alsong4By3Widget.remoteViews);
         // Reset so lyrics arriving later are redrawn even at the same index; nothing is reposted
         // here, so polling waits for another schedule.
         this.lastLineIndex = -2;
         this.widget.updateScheduled = false;
      }
   }
}
