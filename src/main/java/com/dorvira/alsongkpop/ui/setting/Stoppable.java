/*
 * Contract for objects that can be stopped with one no-argument call.
 */
package com.dorvira.alsongkpop.ui.setting;

public interface Stoppable {
	public void stop();
}
