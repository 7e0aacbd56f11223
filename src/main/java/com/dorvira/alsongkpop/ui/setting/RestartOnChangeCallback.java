package com.dorvira.alsongkpop.ui.setting;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.j;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LocaleHelper;

/**
 * Applies a language choice. Nothing is done when the current position is chosen again.
 */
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
            AlsongUtils.setLanguage(fragment.app, which);
            LocaleHelper.applyLocale(fragment.app);
            AlsongUtils.setLanguageChanged(fragment.app, true);
            AlsongServiceKpop service = fragment.remoteControlHolder.binder.service;
            boolean playing = service.isPlaying();
            // Playback is paused around clearing localizedCache and resumed only if it was playing
            // before.
            if (playing) {
                service.pause();
            }

            service.localizedCache = null;
            if (playing) {
                service.play();
            }

            // recreate the screen so the new setting takes effect
            Intent intent = fragment.getActivity().getIntent();
            // Finishes the screen first, then starts it again with the same intent.
            fragment.getActivity().finish();
            fragment.startActivity(intent);
        }

    }
}
