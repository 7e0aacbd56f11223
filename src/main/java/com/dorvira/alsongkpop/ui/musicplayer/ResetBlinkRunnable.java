/*
 * Ends the time-text blink: sets unusedFlag, cancels any pending bufferingRunnable and schedules
 * syncLyricRunnable again 800 ms later.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

final class ResetBlinkRunnable implements Runnable {
    final MusicPlayerActivity activity;

    ResetBlinkRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With unusedFlag true, the next BlinkTextRunnable run hides the time text.
        activity.unusedFlag = true;
        activity.handler.removeCallbacks(activity.bufferingRunnable);
        activity.handler.removeCallbacks(activity.syncLyricRunnable);
        activity.handler.postDelayed(activity.syncLyricRunnable, 800L);
    }
}
