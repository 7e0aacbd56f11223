/*
 * ScrollView that brings a given child's bottom edge to mid-height by storing scrollTarget and
 * posting a ScrollToRunnable built around this view, so the scroll runs later on the UI thread.
 * Requests are honoured only while synced or when they are marked as a seek.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class AlsongScrollView extends ScrollView {
	private Runnable scrollRunnable;
	int scrollTarget = 0;
	boolean pendingScroll = false;
	long pendingTime = 0;
	boolean isSynced = false;

	public AlsongScrollView(Context context) {
		super(context);
		scrollRunnable = new ScrollToRunnable(this);
	}

	public AlsongScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollRunnable = new ScrollToRunnable(this);
	}

	public final void scrollToTop() {
		scrollTarget = 0;
		scrollTo(0, 0);
	}

	public final void scrollToView(final View scrollTo, boolean isSeek) {
		// When the view is neither synced nor seeking, the request is dropped.
		if (isSynced || isSeek) {

			pendingScroll = isSeek;

			if (pendingScroll) {
				if (pendingTime > 0) {
					pendingTime = 0;
				}
			}

			try {
				if (scrollTo == null) { // Scroll to first.
					scrollTarget = 0;
					super.post(scrollRunnable);
				} else if (scrollTo.getBottom() != 0) {
					// Find the y to which the view should scroll
					scrollTarget = scrollTo.getBottom() - getHeight() / 2;
					// Post the call to scroll it
					super.post(scrollRunnable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void resetScrollState(boolean isInit) {
		if (isInit) {
			pendingTime = 0;
			scrollTarget = 0;
		} else {
			pendingTime = -1;
		}
	}

	public final void requestScroll() {
		scrollTarget = 0;
		pendingScroll = true;
		super.post(scrollRunnable);
	}

	public void setIsSynced(boolean isSynced) {
		this.isSynced = isSynced;
	}
}
