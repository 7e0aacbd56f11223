/*
 * Re-enables the activity's next and previous track buttons; because it touches views, it must run
 * on the UI thread.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

final class EnableButtonsRunnable implements Runnable {
    final MusicPlayerActivity activity;

    EnableButtonsRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.nextButton.setEnabled(true);
        activity.prevButton.setEnabled(true);
    }
}
