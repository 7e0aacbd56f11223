/*
 * ScrollView that sorts each touch gesture as horizontal or not on its first move. ACTION_DOWN
 * stores the start point and clears the decision. The first ACTION_MOVE fixes horizontalDrag,
 * which later moves only log. Every event, whatever its class, is still passed to ScrollView's own
 * onTouchEvent, so scrolling behaves as in the base class.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;

public class MusicPlayerScrollView extends ScrollView {
    private float downX;
    private float downY;
    private boolean gestureDecided;
    private boolean horizontalDrag;
    private VelocityTracker velocityTracker;

    public MusicPlayerScrollView(Context context, AttributeSet params) {
        super(context, params);
        initTracker();
    }

    public MusicPlayerScrollView(Context context, AttributeSet params, int style) {
        super(context, params, style);
        initTracker();
    }


    private void initTracker() {
        velocityTracker = VelocityTracker.obtain();
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                gestureDecided = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!gestureDecided) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);

                    // The move must exceed 5 pixels sideways and be wider than tall, e.g. dx 12,
                    // dy 4 is horizontal, while dx 5, dy 0 is not.
                    horizontalDrag = dx > 5 && dx > dy;
                    gestureDecided = true;
                } else if (horizontalDrag) {
                    Log.d("cjw", "horizontal Filing");
                    break;
                } else {
                    break;
                }
                break;
            default:
                break;
        }

        // Passing every event through keeps ScrollView's vertical scrolling and fling handling
        // intact.
        return super.onTouchEvent(event);
    }
}
