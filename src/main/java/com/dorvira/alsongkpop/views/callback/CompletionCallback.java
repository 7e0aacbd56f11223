/*
 * Callback with a single hook that is invoked when an operation finishes.
 */
package com.dorvira.alsongkpop.views.callback;

public abstract interface CompletionCallback {
	public abstract void onComplete();
}
