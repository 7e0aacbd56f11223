/*
 * Turns detected gestures into calls on the owning GestureHandler's ClickFlingListener: a
 * confirmed single tap reports the handler's view, and a double tap reports the touch's Y
 * coordinate.
 */
package com.dorvira.alsongkpop.utils;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final GestureHandler		owner;

    GestureListener(GestureHandler gestureHandler) {
        this.owner = gestureHandler;
    }

    /**
     * Returning true lets TouchListener consume ACTION_DOWN, so the view keeps receiving the rest
     * of the gesture.
     */
    @Override
	public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
	public final boolean onDoubleTap(MotionEvent e) {
		Log.v( "ALSONG", "onDoubleTap" );
		
		e.getX();
		owner.listener.onDoubleClick(e.getY());
        return true;
    }

    @Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
        Log.v( "ALSONG", "onSingleTapConfirmed" );

		owner.listener.OnSingleClickListener(owner.view);
        return true;
    }
}
