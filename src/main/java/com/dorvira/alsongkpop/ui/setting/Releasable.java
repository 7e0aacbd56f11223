/*
 * Contract for objects that can release what they hold with one call.
 */
package com.dorvira.alsongkpop.ui.setting;

public interface Releasable {
	public void release();
}
