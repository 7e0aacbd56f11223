/*
 * Handles clicks by setting the overlay settings' line count to 4 when the overlay's lineMode is
 * 0, otherwise to 2, then refreshing the line buttons.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

final class CycleModeClickListener implements View.OnClickListener {
	final OverlayView overlay;

	CycleModeClickListener(OverlayView overlayView) {
		super();

		this.overlay = overlayView;
	}

	public final void onClick(View v) {
		if (this.overlay.lineMode == 0) {
			this.overlay.settings.setLineCount(4);
		} else {
			this.overlay.settings.setLineCount(2);
		}
		this.overlay.updateLineButtons();
	}
}
