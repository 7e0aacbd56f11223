/*
 * Hands every touch on the GestureHandler's view to its GestureDetector and reports the event as
 * consumed when the detector handles it.
 */
package com.dorvira.alsongkpop.utils;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	final GestureHandler owner;
	TouchListener(GestureHandler handler) { owner = handler; }
	
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return owner.detector.onTouchEvent(event);
    }
}
