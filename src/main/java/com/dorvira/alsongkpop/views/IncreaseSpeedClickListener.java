package com.dorvira.alsongkpop.views;

import android.view.View;

final class IncreaseSpeedClickListener implements View.OnClickListener {
	final OverlayView overlay;

	IncreaseSpeedClickListener(OverlayView to) {
		super();

		this.overlay = to;
	}

	public final void onClick(View v) {
		// Raises fontSize by one, capped at 22, then reapplies the text size.
		int i = this.overlay.settings.fontSize + 1;
		if (i > 22) {
			i = 22;
		}
		this.overlay.settings.setFontSize(i);
		this.overlay.applyTextSize();
	}
}
