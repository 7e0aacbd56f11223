/*
 * Callback reporting a position's new checked state, true when selected.
 */
package com.dorvira.alsongkpop.utils.callbacks;

public interface ItemCheckListener {
	public void onItemChecked(final int position, final boolean isSelected);
}
