/*
 * Relays lyric lookup outcomes into the static state of Alsong4By3Widget3LineLyrics and wakes its
 * lyricUpdater on the shared handler. Both onResult variants and onError store the index in
 * lyricIndex, and the list variant also stores lyricLines. Then, unless updateScheduled is already
 * set, each sets it and posts lyricUpdater with no delay; onStart and onProgress do nothing.
 */
package com.dorvira.alsongkpop.widget;

import com.dorvira.alsongkpop.utils.LyricsListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

final class Alsong4By3WidgetLyricsListener implements LyricsListener {
   final Alsong4By3Widget3LineLyrics lyrics;

   Alsong4By3WidgetLyricsListener(Alsong4By3Widget3LineLyrics lyrics) {
      this.lyrics = lyrics;
   }

   @Override
   public final void onProgress() {
   }

   @Override
   public final void onError(MusicElement element, int index) {
      Alsong4By3Widget3LineLyrics.lyricIndex = index;
      // While updateScheduled is true nothing is posted, so a burst of callbacks queues at most
      // one run; removeCallbacks before posting drops any copy still waiting.
      if(!this.lyrics.updateScheduled) {
         this.lyrics.updateScheduled = true;
         this.lyrics.handler.removeCallbacks(Alsong4By3Widget3LineLyrics.lyricUpdater);
         this.lyrics.handler.postDelayed(Alsong4By3Widget3LineLyrics.lyricUpdater, 0L);
      }

   }

   @Override
   public final void onResult(MusicElement element, String text, int index) {
      Alsong4By3Widget3LineLyrics.lyricIndex = index;
      if(!this.lyrics.updateScheduled) {
         this.lyrics.updateScheduled = true;
         this.lyrics.handler.removeCallbacks(Alsong4By3Widget3LineLyrics.lyricUpdater);
         this.lyrics.handler.postDelayed(Alsong4By3Widget3LineLyrics.lyricUpdater, 0L);
      }

   }

   @Override
   public final void onResult(MusicElement element, List lines, int index) {
      Alsong4By3Widget3LineLyrics.lyricIndex = index;
      Alsong4By3Widget3LineLyrics.lyricLines = lines;
      if(!this.lyrics.updateScheduled) {
         this.lyrics.updateScheduled = true;
         this.lyrics.handler.removeCallbacks(Alsong4By3Widget3LineLyrics.lyricUpdater);
         this.lyrics.handler.postDelayed(Alsong4By3Widget3LineLyrics.lyricUpdater, 0L);
      }

   }

   @Override
   public final void onStart() {
   }
}
