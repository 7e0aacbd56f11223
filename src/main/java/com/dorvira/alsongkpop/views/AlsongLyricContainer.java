/*
 * FrameLayout that takes mostly horizontal drags away from its children and reports a fast
 * horizontal swipe as a velocity to the listener set through setOnHorizontalFlingListener.
 * onTouchEvent measures the release against the down position and time that were recorded while
 * intercepting.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class AlsongLyricContainer extends FrameLayout {
	private float downX;
	private float downY;
	private long downTime;
	private ScaleListener flingListener;

	public AlsongLyricContainer(Context context) {
		super(context);
	}

	public AlsongLyricContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlsongLyricContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		final float x = ev.getX();
		final float y = ev.getY();

		final float dx = x - downX;
		final float dy = y - downY;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			final float ddx = Math.abs(dx);
			final float ddy = Math.abs(dy);
			// Intercepts once the finger has moved more than 5 px sideways and further sideways
			// than vertically, so vertical drags stay with the children.
			if (ddx > 5.0f && ddx > ddy) {
				return true;
			}
			break;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			final long time = System.currentTimeMillis() - downTime;
			if (time > 0) {
				// Velocity
				final float velocity = (ev.getX() - downX) / time;
				if (Math.abs(velocity) > 1.0f) {
					if (flingListener != null) {
						flingListener.onScale(velocity);
					}
				}
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	public void setOnHorizontalFlingListener(ScaleListener flingListener) {
		this.flingListener = flingListener;
	}
}
