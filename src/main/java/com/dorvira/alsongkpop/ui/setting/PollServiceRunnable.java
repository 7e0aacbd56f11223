/*
 * Rechecks the playback service's timer every 10 seconds on the fragment's UI handler. Each run
 * first removes its own pending posts, so only one stays queued. It reposts itself while the timer
 * reports zero or more minutes. A missing service, an exception or a negative value ends the
 * polling until something posts it again.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;

final class PollServiceRunnable implements Runnable {

    final SettingFragment fragment;

    PollServiceRunnable(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.uiHandler.removeCallbacks(this);
        AlsongServiceBinder binder = fragment.remoteControlHolder.service;
        if (binder != null) {
            int minutes;
            try {
                minutes = AlsongServiceKpop.getTimerMinutes(binder.service);
            } catch (Exception e) {
                e.printStackTrace();
                minutes = -1;
            }

            // keep polling every 10 seconds while a value is reported
            if (minutes >= 0) {
                this.fragment.uiHandler.postDelayed(this, 10000L);
            }

        }
    }
}
