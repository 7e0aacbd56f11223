/*
 * Turns GestureDetector callbacks into state on a shared SwipeHandler. Scrolls mark a swipe in
 * progress and store the horizontal drag distance in its offset. A fling finishes the swipe only
 * while the handler's target view is not shown, and a confirmed single tap goes to the handler's
 * listener.
 */
package com.dorvira.alsongkpop.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwipeHandler owner;

    FlingGestureListener(SwipeHandler swipeHandler) {
        owner = swipeHandler;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Returning true here lets GestureDetector go on reporting the scroll and fling of this
        // gesture.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!owner.target.isShown()) {
            owner.swiping = false;
            // The offset is end x minus start x, rounded; e.g. a drag from 100.4 to 40.0 gives
            // -60.
            owner.offset = Math.round(e2.getX() - e1.getX());
            owner.finishSwipe();
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!owner.swiping) {
            owner.offset = 0;
        }
        owner.swiping = true;
        owner.offset = Math.round(e2.getX() - e1.getX());
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        owner.listener.onSingleTap();
        return true;
    }
}
