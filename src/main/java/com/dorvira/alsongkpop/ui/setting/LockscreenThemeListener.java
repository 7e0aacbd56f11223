/*
 * List selection handler that stores the chosen position under the lockscreenTheme preference, so
 * the saved value is the list index itself.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.SharedPreferences;
import android.view.View;

final class LockscreenThemeListener implements com.afollestad.materialdialogs.j {

	final SettingFragment owner;

	LockscreenThemeListener(final SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog, View view, int which) {
		SharedPreferences.Editor editor = owner.preferences.edit();
		editor.putInt("lockscreenTheme", which);
		// commit() writes synchronously, so the new theme index is stored before this returns.
		editor.commit();
	}
}
