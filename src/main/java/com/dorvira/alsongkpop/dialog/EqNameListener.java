/*
 * Receives the dialog, the caller's target object and the non-empty name the user saved.
 */
package com.dorvira.alsongkpop.dialog;

import android.content.DialogInterface;

public interface EqNameListener {
	public void onNameSaved(final DialogInterface dialog, final Object target, final String newName);
}
