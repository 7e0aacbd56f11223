/*
 * Periodically warns when playback has lost its storage, then schedules the next check.
 */
package com.dorvira.alsongkpop.service;

import com.dorvira.alsongkpop.R;

final class SdcardCheckRunnable implements Runnable {
    final AlsongServiceKpop service;

    SdcardCheckRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Warns only when play state is 4, playback is not paused, and mainHandler exists.
        if(AlsongServiceKpop.getPlayState(this.service) == 4 && !AlsongServiceKpop.isPaused(this.service) && this.service.mainHandler != null) {
            // The toast is posted to the main handler because ToastRunnable shows it through
            // Toast.
            this.service.mainHandler.post(new ToastRunnable(this.service, this.service.getString(R.string.sdcard_detached)));
        }

        // The next check is scheduled on every run, whether or not a warning was shown.
        this.service.rescheduleSdcardCheck();
    }
}
