/*
 * Handles a click by hiding the overlay's settings panel, asking the service to hide the overlay
 * view, and then reporting a FloatingLyrics_Off event through the application's sendEvent.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;

final class OffClickListener implements View.OnClickListener {
	final OverlayView overlay;
	final AlsongServiceKpop service;
	final AlsongAndroid app;

	OffClickListener(OverlayView ov, AlsongServiceKpop svc,
			AlsongAndroid alsongAndroid) {
		super();

		this.overlay = ov;
		this.service = svc;
		this.app = alsongAndroid;
	}

	public final void onClick(View v) {
		this.overlay.hideSettings();
		this.service.hideOverlayView();

		this.app.sendEvent("FloatingLyrics", "FloatingLyrics_Off");
	}
}
