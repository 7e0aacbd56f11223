package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lyric line that, when its text is wider than its parent, widens itself and scrolls left during
 * the rest of the line's time, driven by LyricScrollRunnable.
 */
public class OverlayLyricTextView extends TextView {
	protected int containerWidth;
	protected long lastStart;
	protected TextUtils.TruncateAt originalEllipsize;
	protected boolean scrolling;
	private LyricScrollRunnable scroller;

	public OverlayLyricTextView(Context context) {
		super(context);
		// -1 means nothing has been measured or started yet, so the first updateScroll for a real
		// lineStart is never skipped as unchanged.
		this.containerWidth = -1;
		this.lastStart = -1L;
		this.originalEllipsize = null;
		this.scrolling = false;
		initEllipsize();
	}

	public OverlayLyricTextView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.containerWidth = -1;
		this.lastStart = -1L;
		this.originalEllipsize = null;
		this.scrolling = false;
		initEllipsize();
	}

	public OverlayLyricTextView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.containerWidth = -1;
		this.lastStart = -1L;
		this.originalEllipsize = null;
		this.scrolling = false;
		initEllipsize();
	}

	private void initEllipsize() {
		// Saved so resetLayout can restore the ellipsize that is cleared while scrolling.
		this.originalEllipsize = getEllipsize();
	}

	/**
	 * LyricView 컨트롤을 초기화 한다
	 */
	public final void resetLayout() {
		if (this.scroller != null) { // 진행 중인 스크롤이 있다면 콜백을 제거한다
			removeCallbacks(this.scroller);
			this.scroller = null;
		}
		// The parent must be a LinearLayout. Width -1 is MATCH_PARENT and gravity 17 is CENTER.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		// 여기서 움직이지 않도록 한다.
		layoutParams.setMargins(0, 0, 0, 0);
		layoutParams.width = -1;
		layoutParams.gravity = 17;
		setLayoutParams(layoutParams);
		setEllipsize(this.originalEllipsize);
	}

	/**
	 * 텍스트 스크롤 값을 업데이트 한다.
	 */
	public final void updateScroll(long lineStart, long lineEnd,
			long position) {
		this.containerWidth = ((View) getParent()).getWidth(); // 가로 길이 설정
		boolean wasScrolling = this.scrolling;

		if (position >= lineStart) // 지금 위치가 크다면 스크롤 한다고 설정
			this.scrolling = true;
		else
			this.scrolling = false;
		if ((wasScrolling == this.scrolling) && (this.lastStart == lineStart)) { // 상태와 시작 위치가 그대로라면
			return; // 다시 계산하지 않는다
		}
		if ((lineStart > lineEnd) || (position < 0L)) { // 위치와 전제 길이가 맞지 않다면
																// return
			return;
		}
		this.lastStart = lineStart;
		int textWidth = Math.round(Math.abs(getPaint().measureText(getText()
				.toString()))); // 전체 문자열 사이즈 측정
		resetLayout();

		// Example: lineEnd 5000, position 1000 gives remaining 4000, delay 1600 and duration 1900;
		// duration is floored at 100ms. The scroll distance is the overflow plus 20px.
		if ((this.scrolling) && (textWidth > this.containerWidth)) { // 문자열 길이 > 가로 길이
			// 스크롤 기동
			setEllipsize(null);
			long remaining = lineEnd - position;
			long delay = Math.round(0.4D * (remaining));
			long duration = remaining - delay - 500L;
			int overflow = textWidth - this.containerWidth;
			if (overflow > 0) {
				this.scroller = new LyricScrollRunnable(this, delay,
						Math.max(duration, 100L), overflow + 20);
				this.scroller.run(); // 스크롤 시작
			}
		}
	}

	/**
	 * Lyric 스크롤 재생을 중지한다.
	 */
	public final void pauseScroll() {
		if (this.scroller == null) {
			return;
		}
		if (!this.scroller.paused) {
			LyricScrollRunnable runnable = this.scroller;
			runnable.paused = true;
			// The pause moment is recorded so resumeScroll can shift startTime by the paused span.
			this.scroller.pauseTime = System.currentTimeMillis();
			this.scroller.target.removeCallbacks(this.scroller);
		}
	}

	/**
	 * Lyric 스크롤 재생을 실행한다.
	 */
	public final void resumeScroll() {
		if (this.scroller == null) {
			return;
		}
		if (this.scroller.paused) {
			LyricScrollRunnable runnable = this.scroller;
			runnable.paused = false;
			// 멈춰 있던 시간만큼 시작 시각을 뒤로 미룬다
			this.scroller.startTime = System.currentTimeMillis()
					- this.scroller.pauseTime + this.scroller.startTime;
			this.scroller.pauseTime = 0L;
			// run() reposts itself, so pending callbacks are removed first to keep a single loop.
			this.scroller.target.removeCallbacks(this.scroller);
			this.scroller.run();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.scroller != null) {
			// 스크롤을 해야 할 대상이 있다면 X축으로 이동
			canvas.save();
			canvas.translate(-this.scroller.offset, 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
