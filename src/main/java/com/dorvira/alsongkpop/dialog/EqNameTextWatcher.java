/*
 * On every change, enables the owner's positiveButton only while the field holds text other than
 * whitespace; for example, "  " trims to length 0 and disables it.
 */
package com.dorvira.alsongkpop.dialog;

import android.text.Editable;
import android.text.TextWatcher;

final class EqNameTextWatcher implements TextWatcher {
	final EqNameDialog owner;
	
	EqNameTextWatcher(final EqNameDialog owner) { this.owner = owner; }
	
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}
	
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) { owner.positiveButton.setEnabled(s.toString().trim().length() > 0); }
	
	@Override
	public final void afterTextChanged(final Editable s) {}
}
