package com.dorvira.alsongkpop.views;

import android.view.View;

final class DecreaseSpeedClickListener implements View.OnClickListener {
	final OverlayView overlay;

	DecreaseSpeedClickListener(OverlayView to) {
		super();

		this.overlay = to;
	}

	public final void onClick(View v) {
		// Lowers fontSize by one with a floor of 12, then reapplies the text size.
		int i = this.overlay.settings.fontSize - 1;
		if (i < 12) {
			i = 12;
		}
		this.overlay.settings.setFontSize(i);
		this.overlay.applyTextSize();
	}
}
