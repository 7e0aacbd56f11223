/*
 * Dialog callback that dismisses the settings menu's timerDialog, which it reads from the owner
 * instead of the argument.
 */
package com.dorvira.alsongkpop.ui.setting;

final class MainDismissDialogCallback extends com.afollestad.materialdialogs.h {

	final SettingMenuFragment owner;

	MainDismissDialogCallback(final SettingMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog) {
		owner.timerDialog.dismiss();
	}
}
