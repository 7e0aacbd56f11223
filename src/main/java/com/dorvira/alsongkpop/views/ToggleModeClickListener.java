/*
 * Handles clicks by setting the line count to 2 when the overlay's lineMode is 0, otherwise to 1,
 * then refreshing the line buttons.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

final class ToggleModeClickListener implements View.OnClickListener {
	final OverlayView overlay;

	ToggleModeClickListener(OverlayView to) {
		super();

		this.overlay = to;
	}

	public final void onClick(View v) {
		if (this.overlay.lineMode == 0) {
			this.overlay.settings.setLineCount(2);
		} else {
			this.overlay.settings.setLineCount(1);
		}
		this.overlay.updateLineButtons();
	}
}
