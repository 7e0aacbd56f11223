/*
 * Dialog callback that dismisses the login fragment's failedDialog, which it reads from the owner
 * rather than from the argument.
 */
package com.dorvira.alsongkpop.ui.setting;

final class FailedDialogCallback extends com.afollestad.materialdialogs.h {

	final TwitterLoginFragment owner;

	FailedDialogCallback(final TwitterLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog) {
		owner.failedDialog.dismiss();
	}
}
