/*
 * Scrolls an OverlayLyricTextView sideways over time by reposting itself on that view. The first
 * run records startTime and waits startDelay. Later runs turn elapsed time into offset and widen
 * the view by it. Once startDelay plus duration has passed, it applies the full distance and stops
 * reposting. The owning view shifts its drawing by offset and sets paused and pauseTime.
 */
package com.dorvira.alsongkpop.views;

import android.widget.LinearLayout;

final class LyricScrollRunnable implements Runnable {
	long duration;
	long startDelay;
	int distance;
	boolean paused;
	long pauseTime;
	long startTime;
	int offset;
	final OverlayLyricTextView target;

	public LyricScrollRunnable(OverlayLyricTextView target,
			long startDelay, long duration, int distance) {
		this.target = target;
		this.startDelay = startDelay;
		this.duration = duration;
		this.distance = distance;
	}

	private void applyOffset(int extraWidth) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.target
				.getLayoutParams();
		layoutParams.width = (extraWidth + this.target.containerWidth);
		layoutParams.gravity = 51;
		this.target.setLayoutParams(layoutParams);
		this.target.invalidate();
	}

	public final void run() {
		long delay = 0L;
		if (this.paused)
			return;
		long now = System.currentTimeMillis();

		if (this.startTime == 0L) {
			this.startTime = now;
			delay = this.startDelay;
		} else {
			long elapsed = now - this.startTime;

			// Past the end, the layout gets the whole distance and the runnable is not posted
			// again.
			if (elapsed - (this.startDelay + this.duration) > 0L) { // 스크롤될 전체 길이보다 크다면
				// 종료
				applyOffset(this.distance);
				return;
			}
			if (elapsed > this.startDelay) {
				// The offset grows linearly, e.g. startDelay 400, duration 1000, distance 120,
				// elapsed 900 gives (900-400)/1000*120 = 60.
				this.offset = ((int) ((double) (elapsed - this.startDelay)
						/ this.duration * this.distance)); // 스크롤 적용을 위한 문구
				applyOffset(offset);
			}
		}
		// After the first run, delay stays 0, so the runnable is reposted on every pass of the
		// view's message queue until it finishes or is paused.
		this.target.postDelayed(this, delay);
	}
}
