/*
 * Single completion hook that implementers use to learn that an operation has finished.
 */
package com.dorvira.alsongkpop.ui;

public interface Callback {
	void onFinished();
}
