/*
 * Hands every touch to the handler's GestureDetector. When the detector does not consume an
 * ACTION_UP during a swipe, it finishes the swipe before clearing the flag and still leaves the
 * event unconsumed.
 */
package com.dorvira.alsongkpop.utils;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {
    final SwipeHandler owner;

    SwipeTouchListener(SwipeHandler swipeHandler) {
        owner = swipeHandler;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (owner.detector.onTouchEvent(event)) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP && owner.swiping) {
            owner.finishSwipe();
            owner.swiping = false;
        }
        return false;
    }
}
