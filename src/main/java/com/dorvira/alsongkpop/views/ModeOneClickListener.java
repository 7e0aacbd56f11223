/*
 * On click, switches the overlay to display type 1. It stores the type in settings, re-requests
 * lyrics for the service's current element, refreshes both button groups, and records displayMode.
 * Clicking while already in mode 1 does nothing.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

import com.dorvira.alsongkpop.service.AlsongServiceKpop;

final class ModeOneClickListener implements View.OnClickListener {
    final OverlayView owner;
    final AlsongServiceKpop service;

    ModeOneClickListener(OverlayView owner, AlsongServiceKpop service) {
        this.owner = owner;
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        if (owner.displayMode != 1) {
            owner.settings.setDisplayType(1);
            owner.requestLyrics(service.getCurrentElement());
            owner.updateModeButtons();
            owner.updateLineButtons();
            owner.displayMode = 1;
        }
    }
}
