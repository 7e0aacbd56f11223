/*
 * Reacts to height changes by setting the overlay's maxWindowY to the height minus
 * controllerHeight. If the window's y now lies below that limit, it clamps y and, while the
 * overlay is attached, pushes the layout to the WindowManager. State is read from overlay;
 * overlayView is the view passed to updateViewLayout.
 */
package com.dorvira.alsongkpop.views;

import android.util.Log;

import com.dorvira.alsongkpop.utils.HeightListener;

final class OverlayPositionListener implements HeightListener {
	final OverlayView overlay;
	final OverlayView overlayView;

	OverlayPositionListener(OverlayView ov, OverlayView ovv) {
		super();

		this.overlay = ov;
		this.overlayView = ovv;
	}

	public final void onHeightChanged(int height) {
		if (height >= this.overlay.controllerHeight) {
			// Example: height 1000 and controllerHeight 150 give maxWindowY 850, so a y of 900 is
			// pulled back to 850.
			this.overlay.maxWindowY = (height - this.overlay.controllerHeight);
		} else {
			// Heights under controllerHeight leave maxWindowY and the window position unchanged.
			return;
		}

		if (this.overlay.overlayParams.y > this.overlay.maxWindowY) {
			this.overlay.overlayParams.y = this.overlay.maxWindowY;

			if (this.overlay.attachedToWindow) {
				try {
					this.overlay.windowManager.updateViewLayout(
							this.overlayView, this.overlay.overlayParams);
				} catch (IllegalArgumentException e) {
					// WindowManager throws IllegalArgumentException when the view is not attached
					// to it; the error is only logged.
					Log.d("Exception", "IllegalArgumentException");
				}
			}
		}
	}
}
