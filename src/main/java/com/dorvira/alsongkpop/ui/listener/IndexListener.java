/*
 * Callback interface that passes a new int index to its implementer.
 */
package com.dorvira.alsongkpop.ui.listener;

public interface IndexListener {
	public void onIndexChanged(int index);
}
