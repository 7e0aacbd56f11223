/*
 * SeekBar shown vertically by swapping axes throughout: onMeasure and onSizeChanged swap width and
 * height for the superclass, and onDraw rotates the canvas. Touches are handled here rather than
 * by SeekBar: the Y position maps to progress, with the top giving max. The listener is kept in
 * this class, so it gets fromUser true from touches and false from setProgress.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	/**
	 * Kept here instead of being handed to SeekBar, so only this class's touch and setProgress
	 * paths call it.
	 */
	private OnSeekBarChangeListener onChangeListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    //세로 SeekBar의 프로그레스를 터치 위치로 업데이트
    private void updateProgressFromTouch(MotionEvent event) {
        // Example: max 100, height 200, y 50 gives 100 - 25 = 75; y 200 gives 0, and ProgressBar
        // clamps values outside 0 to max.
        int progress = getMax() - (int) ((getMax() * event.getY()) / getHeight());
        if(progress != this.getProgress()) {
            super.setProgress(progress);
            // Reapplying the swapped size after a change lets the superclass recompute its
            // drawables, so the thumb moves to the new progress.
            this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
            if(onChangeListener != null) {
                onChangeListener.onProgressChanged(this, getProgress(), true);
            }
        }
    };

	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 turns the horizontal track to run bottom to top; translating by -height
		// moves the rotated drawing back into view.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Measuring with swapped specs and then swapping the result makes a horizontally measured
		// bar fit a tall, narrow slot.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

    //사용자가 세로 SeekBar를 Touch할 때 리스너를 트리거한다.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so touches pass on to other views.
        if(!isEnabled()) {
            return false;
        }

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(onChangeListener != null) {
                    onChangeListener.onStartTrackingTouch(this);
                }
                updateProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                updateProgressFromTouch(event);
                if(onChangeListener != null) {
                    onChangeListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Every event on an enabled bar is consumed, so the parent does not handle drags that
        // start here.
        return true;
    }

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		onChangeListener = l;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Same size refresh as in the touch path, so programmatic progress also moves the thumb.
		onSizeChanged(getWidth(), getHeight(), 0, 0);

		if (onChangeListener != null) {
			onChangeListener.onProgressChanged(this, getProgress(), false);
		}
	}

}
