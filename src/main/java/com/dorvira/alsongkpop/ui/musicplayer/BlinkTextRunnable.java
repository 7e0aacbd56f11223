/*
 * Flips the current-time text between visible and invisible on each run, keeping the last state in
 * unusedFlag, then schedules syncLyricRunnable 800 ms later.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.View;

final class BlinkTextRunnable implements Runnable {
    final MusicPlayerActivity activity;

    BlinkTextRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.unusedFlag) {
            activity.currentTimeText.setVisibility(View.INVISIBLE);
            activity.unusedFlag = false;
        } else {
            activity.currentTimeText.setVisibility(View.VISIBLE);
            activity.unusedFlag = true;
        }
        // Removing before posting leaves at most one pending syncLyricRunnable on the handler.
        activity.handler.removeCallbacks(activity.syncLyricRunnable);
        activity.handler.postDelayed(activity.syncLyricRunnable, 800L);
    }
}
