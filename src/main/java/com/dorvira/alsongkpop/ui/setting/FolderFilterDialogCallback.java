/*
 * Holds the folder filter dialog's callbacks: a stores the joined checked folders and closes the
 * owner, and b dismisses the dialog it is given.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.text.TextUtils;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;

final class FolderFilterDialogCallback extends h {

	final LocalFolderFilterDialog owner;

	FolderFilterDialogCallback(final LocalFolderFilterDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void a(c dialog) {
		// The flag passed on is true when either the filter switch or the joined folder list
		// differs from what prefs hold.
		final boolean set = owner.filterCheckBox.isChecked() != owner.prefs.getBoolean("use_folder_filter", false);
		final String checkedFolders = owner.joinCheckedFolders();
		owner.saveFolderFilter(checkedFolders, set
				|| !TextUtils.equals(checkedFolders, owner.prefs.getString("filter_checked_folder_list", "")));
		owner.dismiss();
	}

	@Override
	public final void b(c dialog) {
		dialog.dismiss();
	}
}
