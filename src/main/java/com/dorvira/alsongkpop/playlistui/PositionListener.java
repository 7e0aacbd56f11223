/*
 * Single-method callback that receives an int position through onPositionChanged.
 */
package com.dorvira.alsongkpop.playlistui;

public interface PositionListener {
	void onPositionChanged(int position);
}
