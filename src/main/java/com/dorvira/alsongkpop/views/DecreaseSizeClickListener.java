package com.dorvira.alsongkpop.views;

import android.view.View;

final class DecreaseSizeClickListener implements View.OnClickListener {
	final OverlayView overlay;

	DecreaseSizeClickListener(OverlayView to) {
		super();

		this.overlay = to;
	}

	public final void onClick(View v) {
		// Lowers opacity by one with a floor of 1, then reapplies the background.
		int i = this.overlay.settings.opacity - 1;
		if (i <= 0)
			i = 1;
		this.overlay.settings.setOpacity(i);
		this.overlay.applyBackground();
	}
}
