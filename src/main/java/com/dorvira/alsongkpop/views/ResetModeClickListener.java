/*
 * Handles a click by setting the overlay settings' line count to 0 and then refreshing the line
 * buttons to match.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

final class ResetModeClickListener implements View.OnClickListener {
	final OverlayView overlay;

	ResetModeClickListener(OverlayView to) {
		super();

		this.overlay = to;
	}

	public final void onClick(View v) {
		this.overlay.settings.setLineCount(0);
		this.overlay.updateLineButtons();
	}
}
