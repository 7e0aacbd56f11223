/*
 * Touch handler on the marquee's text view that sets press state on the owner's pressedView and
 * calls the owner's click listener with that view on release.
 */
package com.dorvira.alsongkpop.views;

import android.view.MotionEvent;
import android.view.View;

final class MarqueeTouchListener implements View.OnTouchListener {
	final MarqueeViewSingle owner;

	MarqueeTouchListener(MarqueeViewSingle owner) {
		super();

		this.owner = owner;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (this.owner.clickListener != null) {
			int action = event.getAction();
			switch (action) {
			case 0:
				this.owner.pressedView.setPressed(true);
				break;
			case 1:
				this.owner.pressedView.setPressed(false);
				this.owner.clickListener.onClick(this.owner.pressedView);
				break;
			case 3:
			case 4:
				this.owner.pressedView.setPressed(false);
			}
			// Touches are consumed only while a click listener is set; with none, returning false
			// leaves them to default handling.
			return true;
		}
		return false;
	}
}
