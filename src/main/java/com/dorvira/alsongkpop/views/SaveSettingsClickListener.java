/*
 * On click, reports the current opacity, font size and line count as three FloatingLyrics events
 * through AlsongAndroid, each value in string form. It then hides the settings panel.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

import com.dorvira.alsongkpop.AlsongAndroid;

final class SaveSettingsClickListener implements View.OnClickListener {
    final OverlayView owner;
    final AlsongAndroid android;

    SaveSettingsClickListener(OverlayView owner, AlsongAndroid android) {
        this.owner = owner;
        this.android = android;
    }

    @Override
    public final void onClick(View v) {
        android.sendEventWithLabel("FloatingLyrics", "FloatingLyrics_Overlay", String.valueOf(owner.settings.opacity));
        android.sendEventWithLabel("FloatingLyrics", "FloatingLyrics_FontSize", String.valueOf(owner.settings.fontSize));
        android.sendEventWithLabel("FloatingLyrics", "FloatingLyrics_Line", String.valueOf(owner.settings.lineCount));
        owner.hideSettings();
    }
}
