/*
 * SeekBar drawn as a ring with a gapAngle-wide (100°) opening centred at the bottom, with progress
 * set by dragging around the ring. onSizeChanged fixes the centre and radius from the padded size,
 * and onDraw uses them with the thumb size to lay out the background, two division marks at the
 * gap edges, the track, the progress arc and a rotated thumb. onTouchEvent turns the angle swept
 * since ACTION_DOWN into a progress offset and calls its own stored listener. In indeterminate
 * mode, drawing falls back to SeekBar and touches are ignored.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dorvira.alsongkpop.R;

public class CircleSeekBar extends SeekBar {

	private int startProgress;
	private double touchStartAngle;
	private float gapAngle;

	private RectF arcBounds;

	private float radius;
	private float centerX;
	private float centerY;
	private Paint paint;
	private float strokeWidth;
	private float thumbOffset;
	private float divisionOffset;
	private float bgInset;
	private Drawable backgroundDrawable;
	private Drawable divisionDrawable;
	private Drawable thumb;

	private OnSeekBarChangeListener changeListener;
	private boolean tracking;

	public CircleSeekBar(Context context) {
		super(context);
		init();
	}

	public CircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);

		arcBounds = new RectF();

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
		thumbOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, metrics);
		divisionOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, metrics);
		bgInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, metrics);

		// Degrees of the ring left empty; the usable sweep is 360 - gapAngle = 260°.
		gapAngle = 100;

		backgroundDrawable = getResources().getDrawable(R.drawable.bg_seek_circle);
		divisionDrawable = getResources().getDrawable(R.drawable.img_seek_circle_division);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (isIndeterminate()) {
			// draw progress wheel only on indeterminate mode.
			super.onDraw(canvas);
		} else {
			final int progress = getProgress();
			final int max = getMax();

			// The ring is shrunk by the stroke and half the thumb height so the thumb stays inside
			// the view.
			final int radiusInt = (int) (radius - strokeWidth - (thumb != null ? (thumb.getIntrinsicHeight() >> 1) : 0));

			final float progressAndle = 360 - gapAngle;
			// E.g. progress 50 of max 100 gives 130° of the 260° sweep.
			final float degree = progressAndle * ((float) progress / (float) max);

			// The thumb is laid out on the +x axis, and rotating it by 140° puts it 50° clockwise
			// past straight down, where the arc starts; adding degree moves it along with
			// progress.
			final float degreeRotation = 90 + gapAngle / 2;
			final float gapHalfAngle = gapAngle / 2;

			arcBounds.left = centerX - radiusInt;
			arcBounds.top = centerY - radiusInt;
			arcBounds.right = centerX + radiusInt;
			arcBounds.bottom = centerY + radiusInt;

			backgroundDrawable.setBounds((int) (arcBounds.left + bgInset), (int) (arcBounds.top + bgInset), //
					(int) (arcBounds.right - bgInset), (int) (arcBounds.bottom - bgInset));
			backgroundDrawable.draw(canvas);

			final float divisionWidthHalf = divisionDrawable.getIntrinsicWidth() / 2.0f;
			final float divisionHeightHalf = divisionDrawable.getIntrinsicHeight() / 2.0f;

			// Division start
			divisionDrawable.setBounds((int) (centerX + radiusInt + strokeWidth - divisionWidthHalf + divisionOffset), (int) (centerY - divisionHeightHalf), //
					(int) (centerX + radiusInt + strokeWidth + divisionWidthHalf + divisionOffset), (int) (centerY + divisionHeightHalf));
			canvas.save();
			// Both marks are placed just outside the track on the +x axis and then rotated, to
			// 140° here for the gap's start edge and to 400° (≡ 40°) below for its end edge.
			canvas.rotate(90 + gapHalfAngle, centerX, centerY);
			divisionDrawable.draw(canvas);
			canvas.restore();

			// Division end
			canvas.save();
			canvas.rotate(90 + 360 - gapHalfAngle, centerX, centerY);
			divisionDrawable.draw(canvas);
			canvas.restore();

			// Progress circle background
			paint.setAntiAlias(true);
			paint.setStrokeWidth(strokeWidth - 2);
			paint.setColor(Color.rgb(34, 35, 36));
			canvas.save();
			// Rotating by 90° makes arc angle 0 point straight down, so the arc from gapHalfAngle
			// leaves the bottom gap empty.
			canvas.rotate(90, centerX, centerY);
			canvas.drawArc(arcBounds, 0, 360, false, paint);
			canvas.restore();

			// Progress circle
			if (degree > 0) {
				paint.setStrokeWidth(strokeWidth);
				paint.setColor(isEnabled() ? Color.rgb(35, 162, 200) : Color.rgb(94, 95, 97));
				canvas.save();
				canvas.rotate(90, centerX, centerY);
				canvas.drawArc(arcBounds, gapHalfAngle, degree, false, paint);
				canvas.restore();
			}

			// Thumb
			if (thumb != null) {
				canvas.save();

				final int thumbWidth = thumb.getIntrinsicWidth();
				final int thumbHeightHalf = thumb.getIntrinsicHeight() >> 1;

				// The thumb's outer edge sits thumbOffset inside the ring radius and is centred
				// vertically before the rotation.
				thumb.setBounds((int) (centerX + radiusInt - thumbWidth - thumbOffset), (int) (centerY - thumbHeightHalf), //
						(int) (centerX + radiusInt - thumbOffset), (int) (centerY + thumbHeightHalf));

				canvas.rotate(degreeRotation + degree, centerX, centerY);
				thumb.draw(canvas);
				canvas.restore();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		final int minValue = Math.min(//
				w - getPaddingLeft() - getPaddingRight(), // Width without paddings
				h - getPaddingBottom() - getPaddingTop() // Height without padding
				);

		// E.g. 300x200 with 10 px padding on every side gives min(280, 180) = 180, so the radius
		// is 90 and the centre is (150, 100).
		final float newRadius = (float) minValue / 2f;
		centerX = (float) (getPaddingLeft() + w - getPaddingRight()) / 2f;
		centerY = (float) (getPaddingTop() + h - getPaddingBottom()) / 2f;

		radius = newRadius;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isIndeterminate() || !isEnabled()) {
			return false;
		}

		final int action = event.getAction();

		final int oldProgress = getProgress();

		final float x = event.getX() - centerX;
		final float y = event.getY() - centerY;

		final int max = getMax();

		final double gapAngleRad = gapAngle / 180.0 * Math.PI;
		final double invisibleEdgeAngleRad = gapAngleRad * 0.3;

		// atan2 measured clockwise from +x on screen; subtracting π/2 and wrapping into [0, 2π)
		// makes 0 point straight down and grow clockwise, matching onDraw.
		double touchAngle = Math.atan2(y, x) - Math.PI / 2;
		touchAngle = (touchAngle < 0) ? (2 * Math.PI + touchAngle) : touchAngle;

		// Start tracking
		if (action == MotionEvent.ACTION_DOWN) {
			touchStartAngle = touchAngle;
			startProgress = getProgress();
			tracking = true;

			if (changeListener != null) {
				changeListener.onStartTrackingTouch(this);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Sent only while tracking, so a stop already reported at the gap edge is not
			// repeated.
			if (tracking && changeListener != null) {
				changeListener.onStopTrackingTouch(this);
			}
		} else if (tracking) {
			// Entering the part of the gap within 30% of its width of straight down (30° here)
			// ends tracking, but this event's progress is still applied.
			if (touchAngle < invisibleEdgeAngleRad || touchAngle > 2 * Math.PI - invisibleEdgeAngleRad) {
				tracking = false;

				// Notify stop tracking touch event
				if (changeListener != null) {
					changeListener.onStopTrackingTouch(this);
				}
			}

			// E.g. max 100 with a 260° sweep: a 26° drag clockwise adds 10, and the sum is clamped
			// to 0..max.
			final int offsetProgress = (int) ((touchAngle - touchStartAngle) / (2 * Math.PI - gapAngleRad) * max);
			int newProgress = startProgress + offsetProgress;
			newProgress = newProgress < 0 ? 0 : newProgress > max ? max : newProgress;

			setProgress(newProgress);

			final int progress = getProgress();
			if (oldProgress != progress) {
				// Notify progress change
				if (changeListener != null) {
					changeListener.onProgressChanged(this, progress, false);
				}
			}
		}

		return true;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener changeListener) {
		// Kept only here and not passed to SeekBar, so this class alone delivers start, stop and
		// progress callbacks.
		this.changeListener = changeListener;
	}

	@Override
	public void setThumb(Drawable thumb) {
		// Kept locally so onDraw can size and place the thumb itself.
		this.thumb = thumb;
		super.setThumb(thumb);
	}
}
