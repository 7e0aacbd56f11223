/*
 * Confirm handler for the media scan prompt. It records that the user asked for a scan, starts a
 * scan of all storage through the menu fragment, then closes the dialog.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class MediaScanConfirmListener implements DialogInterface.OnClickListener {

	final SettingMenuFragment owner;

	MediaScanConfirmListener(final SettingMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = owner.preferences.edit();
		editor.putBoolean("user_pressed_media_scan_button", true);
		editor.commit();
		SettingMenuFragment.scanAllStorage(owner);
		dialog.dismiss();
	}
}
