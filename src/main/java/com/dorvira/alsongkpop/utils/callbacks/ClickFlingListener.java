package com.dorvira.alsongkpop.utils.callbacks;

import android.view.View;

/**
 * Receives a fling velocity, or a single click on a view.
 */
public interface ClickFlingListener {
	public void onFling(final float velocity);
	public void OnSingleClickListener(View view);
	public void onDoubleClick(final float y);
}
