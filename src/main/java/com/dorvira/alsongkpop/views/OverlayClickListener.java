/*
 * Handles a click on the overlay by opening its settings panel through showSettings.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

final class OverlayClickListener implements View.OnClickListener {
	final OverlayView overlay;

	OverlayClickListener(OverlayView overlayView) {
		super();

		this.overlay = overlayView;
	}

	public final void onClick(View v) {
		this.overlay.showSettings();
	}
}
