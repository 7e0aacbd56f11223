/*
 * Background thread that asks the bound service to change track and then hands the outcome to
 * PlaybackUpdateRunnable on the UI thread. startLoading stores the service's current element as
 * both the activity's currentSong and this thread's musicElement before starting. reload sets the
 * direction flags and clears targetIndex first. A Thread can be started only once, so each
 * instance serves a single startLoading or reload call.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class PlaybackUpdateThread extends Thread {

   /**
    * null means move by direction, -1 means play no track, and any other value is passed to
    * playTrackAt.
    */
   Integer targetIndex = null;
   private boolean playNext = true;
   boolean loadSucceeded = true;
   private boolean restartFlag = false;
   MusicElement musicElement;
   final MusicPlayerActivity activity;

   PlaybackUpdateThread(MusicPlayerActivity activity) {
      super();
      this.activity = activity;
   }

   final void startLoading() {
      AlsongServiceBinder binder = this.activity.getService();
      // When the service is unbound nothing is stored and the thread is never started.
      if(binder != null) {
         this.activity.currentSong = binder.service.getCurrentElement();
         this.musicElement = this.activity.currentSong;
         this.start();
      }

   }

   public final void reload(boolean playNext, boolean restartFlag) {
      this.playNext = playNext;
      this.restartFlag = restartFlag;
      this.targetIndex = null;
      this.startLoading();
   }

   @Override
   public final void run() {
      AlsongServiceBinder binder = this.activity.getService();
      if(binder != null) {
         loadSucceeded = true;
         if(targetIndex != null) {
            if(targetIndex != -1) {
               try {
                  binder.playTrackAt(targetIndex.intValue());
               } catch (Exception e) {
                  e.printStackTrace();
               }
               // Success needs the captured element's trackId to equal targetIndex, e.g. index 3
               // succeeds only if trackId is 3.
               if(musicElement == null || musicElement.trackId != targetIndex.intValue()) {
                  loadSucceeded = false;
               }
            }
         } else {
            try {
               if(this.playNext) {
                  binder.service.playNextSong();
               } else {
                  binder.playPrevSong(this.restartFlag);
               }

               // After a next or previous call loadSucceeded becomes false; if the call throws
               // first, it stays true.
               loadSucceeded = false;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // A missing element or a missing sourceType always marks the load as failed.
         if(this.musicElement == null || this.musicElement.sourceType == null) {
            loadSucceeded = false;
         }

         activity.runOnUiThread(new PlaybackUpdateRunnable(this));
      }
   }
}
