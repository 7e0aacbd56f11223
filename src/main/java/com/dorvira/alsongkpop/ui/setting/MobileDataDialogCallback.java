/*
 * Dialog callback that dismisses the login fragment's mobileDataDialog, which it reads from the
 * owner rather than from the argument.
 */
package com.dorvira.alsongkpop.ui.setting;

final class MobileDataDialogCallback extends com.afollestad.materialdialogs.h {

	final TwitterLoginFragment owner;

	MobileDataDialogCallback(final TwitterLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog) {
		owner.mobileDataDialog.dismiss();
	}
}
