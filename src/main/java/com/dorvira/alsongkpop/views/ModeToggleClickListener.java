/*
 * Sets the stored line count to 6 when lineMode is 0 and to 3 for any other value, then refreshes
 * the line buttons.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

final class ModeToggleClickListener implements View.OnClickListener {
    final OverlayView owner;

    ModeToggleClickListener(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.lineMode == 0) {
            owner.settings.setLineCount(6);
        } else {
            owner.settings.setLineCount(3);
        }
        owner.updateLineButtons();
    }
}
