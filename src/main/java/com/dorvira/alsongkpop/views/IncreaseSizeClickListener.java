package com.dorvira.alsongkpop.views;

import android.view.View;

final class IncreaseSizeClickListener implements View.OnClickListener {
	final OverlayView overlay;

	IncreaseSizeClickListener(OverlayView to) {
		super();

		this.overlay = to;
	}

	public final void onClick(View v) {
		// Raises opacity by one, capped at 10, then reapplies the background.
		int i = this.overlay.settings.opacity + 1;
		if (i > 10)
			i = 10;
		this.overlay.settings.setOpacity(i);
		this.overlay.applyBackground();
	}
}
