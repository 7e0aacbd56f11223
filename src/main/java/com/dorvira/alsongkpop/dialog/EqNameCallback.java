/*
 * Handles both callbacks for the equalizer-name dialog. Each one hides the keyboard through the
 * owning EqNameDialog and then dismisses. One of them first reads the text field and passes a
 * non-empty name, together with the owner's target, to the owner's saveListener.
 */
package com.dorvira.alsongkpop.dialog;

import android.widget.EditText;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.R;

final class EqNameCallback extends h {
	final EqNameDialog owner;
	
	EqNameCallback(final EqNameDialog owner) { this.owner = owner; }
	
	@Override
	public final void a(final c dialog) {
	owner. hideKeyboard(true);
		
		final EditText editText = (EditText)dialog.b().findViewById(R.id.EQNameAddEdittext);
		final String newName = editText.getText().toString();
		
		if (newName != null && newName.length() > 0) {
			owner.saveListener.onNameSaved(dialog, owner.target, newName);
		}
		
		dialog.dismiss();
	}
	
	@Override
	public final void b(final c dialog) {
		 owner.hideKeyboard(true);
		dialog.dismiss();
	}
}
