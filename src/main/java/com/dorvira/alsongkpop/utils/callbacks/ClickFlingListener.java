package com.dorvira.alsongkpop.utils.callbacks;

import android.view.View;

/**
 * Receives the vertical position of a double click, or a single click on a view.
 */
public interface ClickFlingListener {
	public void OnSingleClickListener(View view);
	public void onDoubleClick(final float y);
}
