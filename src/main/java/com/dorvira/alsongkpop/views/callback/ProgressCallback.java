/*
 * Callback that receives an integer progress value as an operation advances.
 */
package com.dorvira.alsongkpop.views.callback;

public abstract interface ProgressCallback {
	public abstract void onProgress(int progress);
}
