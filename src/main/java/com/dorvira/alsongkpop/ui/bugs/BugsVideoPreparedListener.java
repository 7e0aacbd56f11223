/*
 * When the video is ready, hides the loading dialog and seeks to the position saved in onPause. It
 * starts the player only if MovieInfoLoadTask has not already done so.
 */
package com.dorvira.alsongkpop.ui.bugs;

import android.media.MediaPlayer;

final class BugsVideoPreparedListener implements MediaPlayer.OnPreparedListener {
  final BugsMusicVideoActivity activity;

  BugsVideoPreparedListener(BugsMusicVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPrepared(MediaPlayer mp) {
    if (activity.loadingDialog != null) {
      if (activity.loadingDialog.isShowing()) {
        activity.loadingDialog.hide();
      }
    }

    activity.videoView.seekTo(activity.resumePosition);
    if  (!activity.started) {
      mp.start();
    }
  }
}
