/*
 * Applies a newly chosen language from the settings list and restarts the screen in it. position
 * is the index selected when the list opened, and picking it again does nothing. Otherwise the
 * index is stored, the locale is applied and flagged as changed, and the service's overlay is
 * dropped. The activity is then finished and started again with its own intent.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.j;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LocaleHelper;

final class RestartOnChangeCallback implements j {

    final SettingFragment fragment;
    final int position;

    RestartOnChangeCallback(SettingFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void a(c dialog, View itemView, int which) {
        if (this.position != which) {
            AlsongUtils.setLanguageIndex(fragment.app, which);
            LocaleHelper.applyStoredLocale(fragment.app);
            AlsongUtils.setLocaleChanged(fragment.app, true);
            AlsongServiceKpop service = fragment.remoteControlHolder.service != null
                    ? fragment.remoteControlHolder.service.service : null;
            // With no bound service, nothing is paused or resumed and only the restart happens.
            boolean playing = service != null && !AlsongServiceKpop.isPaused(service);
            // Playback is paused around dropping the overlay, which is built again in the new
            // language, and resumed only if it was playing before.
            if (playing) {
                AlsongServiceKpop.pause(service);
            }

            if (service != null) {
                service.overlayView = null;
            }
            if (playing) {
                service.togglePlayPause();
            }

            // recreate the screen so the new setting takes effect
            Intent intent = fragment.getActivity().getIntent();
            fragment.getActivity().finish();
            fragment.startActivity(intent);
        }

    }
}
