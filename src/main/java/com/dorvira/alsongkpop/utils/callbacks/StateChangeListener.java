/*
 * Callback for resets, changes of selected state and single taps.
 */
package com.dorvira.alsongkpop.utils.callbacks;

public interface StateChangeListener {
	public void onReset();

	public void onStateChanged(final boolean isSelected);

	public void onSingleTap();
}
