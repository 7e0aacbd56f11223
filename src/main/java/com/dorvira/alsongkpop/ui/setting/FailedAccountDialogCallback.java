/*
 * Dialog callback that dismisses the login fragment's failedAccountDialog, which it reads from the
 * owner rather than from the argument.
 */
package com.dorvira.alsongkpop.ui.setting;

final class FailedAccountDialogCallback extends com.afollestad.materialdialogs.h {

	final TwitterLoginFragment owner;

	FailedAccountDialogCallback(final TwitterLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog) {
		owner.failedAccountDialog.dismiss();
	}
}
