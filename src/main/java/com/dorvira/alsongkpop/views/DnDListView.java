/*
 * ListView that lets the user drag a row by its R.id.dragZone handle to a new position. On a down
 * inside the handle, onInterceptTouchEvent copies the row's drawing into a bitmap and shows it in
 * a floating window. onTouchEvent then moves that window with the finger, tracks the target
 * position, auto-scrolls near the edges, and on release removes the window and reports the start
 * and final positions to the drop listener. A non-null dragView marks a drag in progress. Dragging
 * works only while a drag or drop listener is set. Checkable maps onto the selected state.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvira.alsongkpop.R;

public class DnDListView extends ListView implements Checkable {
	private Context context = null;
	private ImageView dragView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	private int dragPosition = 0;
	private int startPosition = 0;
	/**
	 * Finger's distance below the grabbed row's top, kept so the floating copy holds the same grab
	 * point.
	 */
	private int touchOffsetY = 0;
	/**
	 * Difference between screen y and list y, used to turn list coordinates into window
	 * coordinates.
	 */
	private int rawYOffset = 0;
	private ActionCallback dragListener = null;
	private OnPositionChangeListener dropListener = null;
	private Validator dragEventListener;
	private Marker movingListener = null;

	/**
	 * Finger y above topScrollZone scrolls up and y below bottomScrollZone scrolls down.
	 */
	private int topScrollZone = 0;
	private int bottomScrollZone = 0;
	private int listHeight = 0;
	private Rect hitRect = new Rect();
	private Bitmap dragBitmap = null;

	private final int touchSlop;

	public DnDListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.context = context;
	}

	/**
	 * Removes the floating window and recycles its bitmap; runs before each new drag and on
	 * release or cancel.
	 */
	private void clearDragView() {
		if (dragView != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}

		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	@Override
	public boolean isChecked() {
		return isSelected();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragListener != null || dropListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int itemnumber = pointToPosition(x, y);
				if (itemnumber == INVALID_POSITION) {
					break;
				}

				// Child indices count from the first visible row, so the adapter position is
				// offset by getFirstVisiblePosition.
				ViewGroup item = (ViewGroup) getChildAt(itemnumber - getFirstVisiblePosition());

				item.setDrawingCacheEnabled(false);
				// E.g. a row top of 120 and a touch at y 150 give 30; with raw y 400, rawYOffset
				// is 250 and the window y is 150 - 30 + 250 = 370, the row's top on screen.
				touchOffsetY = ((int) ev.getY()) - item.getTop();
				rawYOffset = (int) (ev.getRawY()) - y;

				View dragHandle = item.findViewById(R.id.dragZone);

				Rect r = this.hitRect;
				dragHandle.getDrawingRect(r);
				// The touch must lie horizontally within the handle, and the validator, if set,
				// must allow dragging.
				if (x < r.right + dragHandle.getLeft() && x > dragHandle.getLeft() && (dragEventListener == null || dragEventListener.isValid())) {
					item.setDrawingCacheEnabled(true);
					// Create a copy of the drawing cache so that it does not
					// get recycled
					// by the framework when the list tries to clean up memory
					Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
					clearDragView();
					windowParams = new WindowManager.LayoutParams();
					windowParams.gravity = Gravity.TOP;
					windowParams.x = 0;
					windowParams.y = ((int) ev.getY()) - touchOffsetY + rawYOffset;
					windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
					windowParams.format = PixelFormat.TRANSLUCENT;
					windowParams.windowAnimations = 0;

					ImageView v = new ImageView(context);
					v.setBackgroundColor(context.getResources().getColor(R.color.dragAndDropBackgroundColor));
					v.setImageBitmap(bitmap);

					dragBitmap = bitmap;
					windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					windowManager.addView(v, windowParams);
					dragView = v;

					dragPosition = itemnumber;
					startPosition = dragPosition;

					listHeight = getHeight();
					int touchSlop = this.touchSlop;
					// E.g. listHeight 900, slop 16, touch at y 200: the top zone becomes min(184,
					// 300) = 184 and the bottom zone max(216, 600) = 600, so grabbing near an edge
					// does not scroll at once.
					topScrollZone = Math.min(y - touchSlop, listHeight / 3);
					bottomScrollZone = Math.max(y + touchSlop, listHeight * 2 / 3);

					// Returns false, so the down is not taken from the row.
					return false;
				}

				// Touches outside the handle start no drag, and onTouchEvent keeps normal list
				// behaviour.
				dragView = null;
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int action = ev.getAction();

		if ((dragListener == null && dropListener == null) || dragView == null) {
			return super.onTouchEvent(ev);
		}

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			Rect r = this.hitRect;
			dragView.getDrawingRect(r);
			// Only positions inside 0..getCount()-1 are reported.
			clearDragView();

			if (dropListener != null && dragPosition >= 0 && dragPosition < getCount()) {
				dropListener.onOffsetChanged(startPosition, dragPosition);
			}
			break;
		}

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			windowParams.y = y - touchOffsetY + rawYOffset;
			windowManager.updateViewLayout(dragView, windowParams);

			int currentPosition = -1;
			// Probes 32 px above the floating row's top edge.
			int currentY = y - touchOffsetY - 32;

			int visibleCount = this.getChildCount();
			Rect r = this.hitRect;

			// Scans visible rows from the bottom up for the one containing the probe point.
			for (int i = visibleCount - 1; i >= 0; i--) {
				View child = getChildAt(i);
				child.getHitRect(r);
				if (r.contains(0, currentY)) {
					currentPosition = i + getFirstVisiblePosition();
					break;
				}
			}

			if (currentPosition >= 0) {
				// Targets at or above the start row are shifted by one; e.g. with start 5, a probe
				// over row 3 gives 4 and one over row 7 stays 7.
				if (currentPosition <= startPosition) {
					currentPosition++;
				}
			} else if (currentY < 0) {
				currentPosition = 0;
			}

			if (currentPosition < 0) {
				break;
			}

			if (action == MotionEvent.ACTION_DOWN || currentPosition != dragPosition) {
				if (dragListener != null) {
					dragListener.onAction();
				}

				dragPosition = currentPosition;
			}

			// Once the finger leaves its starting area, the zones widen back to the outer thirds.
			if (y >= listHeight / 3) {
				topScrollZone = listHeight / 3;
			}
			if (y <= listHeight * 2 / 3) {
				bottomScrollZone = listHeight * 2 / 3;
			}

			int speed = 0;

			if (y > bottomScrollZone) {
				// E.g. listHeight 900, bottom zone 600: y 700 is below the midpoint 750 and gives
				// 4, while y 800 gives 80; upward speeds mirror this around half the top zone.
				speed = y > (listHeight + bottomScrollZone) / 2 ? 80 : 4;
			} else if (y < topScrollZone) {
				speed = y < topScrollZone / 2 ? -80 : -4;
			}

			if (speed != 0) {
				// Scrolls by re-placing the row at mid-height with its top moved by speed; a
				// positive speed moves content up. If mid-height hits no row, it probes 64 px plus
				// a divider lower.
				int dragPoint = listHeight / 2;
				int firstItemPosition = pointToPosition(0, dragPoint);
				if (firstItemPosition == INVALID_POSITION) {
					firstItemPosition = pointToPosition(0, dragPoint + getDividerHeight() + 64);
				}
				View firstItem = getChildAt(firstItemPosition - getFirstVisiblePosition());
				if (firstItem != null) {
					setSelectionFromTop(firstItemPosition, firstItem.getTop() - speed);
				}
			}
			break;
		}
		}

		// Every event is consumed while a drag is in progress.
		return true;
	}

	@Override
	public void setChecked(boolean checked) {
		setSelected(checked);
	}

	public void setDragListener(ActionCallback dragListener) {
		this.dragListener = dragListener;
	}

	public void setDropListener(OnPositionChangeListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setMovingListener(Marker movingListener) {
		this.movingListener = movingListener;
	}

	public void setOnDragEventListener(Validator listener) {
		this.dragEventListener = listener;
	}

	@Override
	public void toggle() {
		setSelected(!isSelected());
	}
}
