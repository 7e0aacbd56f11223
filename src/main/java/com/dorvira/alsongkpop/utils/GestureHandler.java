package com.dorvira.alsongkpop.utils;

import android.view.GestureDetector;
import android.view.View;

import com.dorvira.alsongkpop.utils.callbacks.ClickFlingListener;

/**
 * 제스처 핸들러.<br>
 * 제스처 핸들링을 위한 클래스로 오버라이딩이 필요한 부분만을 리스너로 제공하는 <code>SimpleOnGestureListener</code>를 상속받은 <code>GestureListener</code>을 통해
 * 더블 클릭 및 클릭 리스너를 <code>MotionEvent</code> 처리하기 위한 클래스.
 * 
 * @see ClickFlingListener
 */
public final class GestureHandler {
	/**
	 * These fields are package-private so that GestureListener and TouchListener can read them.
	 */
	View					view = null;
	GestureDetector			detector = null;
	private View.OnTouchListener touchListener = null;
	ClickFlingListener		listener = null;

    /**
     * 생성자.<br>
     * 제스처를 처리할 뷰와 각각의 제스처에 따른 콜백을 리스너로 받는다.
     * 
     * @param view 제스처를 처리할 뷰 객체
     * @param listener 처리할 리스너
     */
	public GestureHandler(View view, ClickFlingListener listener) {
		this.view = view;
		this.listener = listener;

		detector = new GestureDetector(new GestureListener(this));
		
		touchListener = new TouchListener(this);
		// This replaces any touch listener already on the view, so every touch is routed to the
		// detector.
		view.setOnTouchListener(touchListener);
	}
}
