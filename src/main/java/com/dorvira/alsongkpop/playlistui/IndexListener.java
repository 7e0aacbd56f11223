/*
 * Single-method callback that receives an int index through onIndexChanged.
 */
package com.dorvira.alsongkpop.playlistui;

public interface IndexListener {
	void onIndexChanged(int index);
}
