/*
 * Moves the side index along with the finger. Scroll distances are applied to the static
 * coordinates shared with TouchPositionListener, which sets them to absolute positions on each
 * touch. Down and fling events are reported as handled.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TabGestureListener extends GestureDetector.SimpleOnGestureListener {
	final AbstractTabActivity activity;
	TabGestureListener(AbstractTabActivity activityFwd) {
		activity = activityFwd;
		
	}
	@Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }
    
    @Override
    public final boolean onFling(MotionEvent e1,
    		MotionEvent e2, float velX, float velY) {
        return true;
    }
    
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
    		float velX, float velY) {
        // The last two arguments are distances since the previous scroll, so subtracting them
        // follows the finger; e.g. touchStartX 100 minus 30 gives 70.
        AbstractTabActivity.touchStartX -= velX;
        AbstractTabActivity.sideIndexPosition -= velY;
        // Syncing is skipped once either coordinate goes negative; e.g. sideIndexPosition 20 minus
        // a 30 upward move gives -10, so no sync.
        if (AbstractTabActivity.touchStartX >= 0 && AbstractTabActivity.sideIndexPosition >= 0) {
            activity.syncListToSideIndex();
        }
        return super.onScroll(e1, e2, velX, velY);
    }
}
