/*
 * Contract for objects that can be resumed with a single no-argument call.
 */
package com.dorvira.alsongkpop.ui.setting;

public interface Resumable {
	public void resume();
}
