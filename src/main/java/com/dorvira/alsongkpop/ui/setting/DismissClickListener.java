/*
 * Dialog button handler that only dismisses whichever dialog invoked it and leaves every setting
 * unchanged.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final SettingMenuFragment owner;

	DismissClickListener(final SettingMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
