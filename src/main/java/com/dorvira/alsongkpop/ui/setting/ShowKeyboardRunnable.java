/*
 * Delayed task that focuses the ID field and forces the soft keyboard open. It creates the
 * fragment's shared InputMethodManager if that does not exist yet.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {

	final TwitterLoginFragment owner;

	ShowKeyboardRunnable(final TwitterLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The manager is cached on the owner, and hideKeyboard reuses it from there.
		if (owner.keyboardManager == null) {
			owner.keyboardManager = (InputMethodManager) owner.getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
		owner.idEdit.requestFocus();
		owner.keyboardManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
