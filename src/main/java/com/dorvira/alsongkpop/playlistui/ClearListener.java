/*
 * Single-method callback with no arguments, notified through onClear.
 */
package com.dorvira.alsongkpop.playlistui;

public interface ClearListener {
	void onClear();
}
