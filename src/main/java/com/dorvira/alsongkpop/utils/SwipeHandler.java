package com.dorvira.alsongkpop.utils;

import android.view.GestureDetector;
import android.view.View;

import com.dorvira.alsongkpop.utils.callbacks.StateChangeListener;

/**
 * 스와이프 핸들러.<br>
 * 스와이프 핸들링을 위한 클래스로 오버라이딩이 필요한 부분만을 리스너로 제공하는 <code>SimpleOnGestureListener</code>를 상속받은 <code>FlingGestureListener</code>을 통해
 * 스와이프 제스처 리스너를 <code>MotionEvent</code> 처리하기 위한 클래스.
 * 
 * @see StateChangeListener
 */
public final class SwipeHandler {
	private View						view = null;
	View							target = null;
	
	GestureDetector					detector = null;
	private View.OnTouchListener	touchListener = null;
	StateChangeListener				listener = null;
	
	boolean							swiping = false;
	/**
	 * The sign of offset picks the swipe direction in finishSwipe.
	 */
	int								offset = 0;

    /**
     * 생성자.<br>
     * 제스처를 처리할 뷰와, 실제로 이벤트처리를 위해 체크되는 뷰에 대한 객체, 콜백인 <code>StateChangeListener</code> 객체를 매개변수로 받는다.
     * 
     * @param view 스와이프를 위해 터치 이벤트를 처리할 뷰 객체
     * @param target 스와이프 터치의 타겟이 되는 뷰 객체
     * @param listener 처리할 리스너
     */
	public SwipeHandler(View view, View target, StateChangeListener listener) {
		this.view = view;
		
		this.listener = listener;
		this.target = target;
		
		detector = new GestureDetector(new FlingGestureListener(this));
		
		touchListener = new SwipeTouchListener( this );
		// This replaces any touch listener already set on the view.
		this.view.setOnTouchListener(touchListener);
	}
	
	/**
	 * 스와이프 제스처가 끝날 때 호출할 메소드.<br>
	 * 스와이프 제스처 이후 상태를 판별하기 위한 메소드로 스와이프 처리의 세부 로직이 담겨 있다.
	 */
	public final void finishSwipe() {
		// Any offset from -69 to 69 counts as no swipe and restores the view. For example, offset
		// 70 calls onStateChanged(false) and -70 calls onStateChanged(true).
		if( offset > -70 && offset < 70 ) {
			listener.onReset();
			offset = 0;
		}
		else {
			if( offset > 0 )
				listener.onStateChanged(false);
			else if( offset < 0 )
				listener.onStateChanged(true);
				
			// offset is always back at 0 once a swipe has finished, so the next gesture starts
			// fresh.
			offset = 0;
		}
	}
}
