/*
 * Closes the music video screen as soon as the video finishes playing, and returns to the screen
 * that opened it.
 */
package com.dorvira.alsongkpop.ui.bugs;

import android.media.MediaPlayer;

final class BugsVideoCompletionListener implements MediaPlayer.OnCompletionListener {
  final BugsMusicVideoActivity activity;

  BugsVideoCompletionListener(BugsMusicVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCompletion(MediaPlayer mp) {
    activity.finish();
  }
}
