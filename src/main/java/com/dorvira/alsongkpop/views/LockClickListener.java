/*
 * Handles a click by locking the overlay, hiding its settings panel, and then reporting a
 * FloatingLyrics_Lock event through the application object's sendEvent.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

import com.dorvira.alsongkpop.AlsongAndroid;

final class LockClickListener implements View.OnClickListener {
	final AlsongAndroid app;
	final OverlayView overlay;

	LockClickListener(OverlayView overlay, AlsongAndroid alsongAndroid) {
		super();

		this.overlay = overlay;
		this.app = alsongAndroid;
	}

	public final void onClick(View v) {
		this.overlay.lock();
		this.overlay.hideSettings();

		this.app.sendEvent("FloatingLyrics", "FloatingLyrics_Lock");
	}
}
