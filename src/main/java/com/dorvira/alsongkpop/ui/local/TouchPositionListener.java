/*
 * Records each touch as the absolute side-index coordinates in static fields and syncs the list
 * right away. Returning false lets the view keep handling the event itself.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.MotionEvent;
import android.view.View;

final class TouchPositionListener implements View.OnTouchListener {
	final AbstractTabActivity activity;
	TouchPositionListener(AbstractTabActivity activityFwd) {
		activity = activityFwd;
	}

	@Override
    public final boolean onTouch(View view, MotionEvent event) {
        AbstractTabActivity.touchStartX = event.getX();
        AbstractTabActivity.sideIndexPosition = event.getY();
        activity.syncListToSideIndex();
        return false;
    }
}
