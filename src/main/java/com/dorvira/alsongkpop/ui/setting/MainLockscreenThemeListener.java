/*
 * Selection handler for the settings menu that stores the chosen list position as the
 * lockscreenTheme preference, the same way LockscreenThemeListener does for the other settings
 * screen.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.SharedPreferences;
import android.view.View;

final class MainLockscreenThemeListener implements com.afollestad.materialdialogs.j {

	final SettingMenuFragment owner;

	MainLockscreenThemeListener(final SettingMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog, View view, int position) {
		SharedPreferences.Editor editor = owner.preferences.edit();
		editor.putInt("lockscreenTheme", position);
		// commit() writes synchronously before returning.
		editor.commit();
	}
}
