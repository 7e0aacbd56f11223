/*
 * Skin picker handler for the settings menu. It saves the chosen index as the skin preference,
 * then applies that skin at once to the current activity through SkinManager.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.SharedPreferences;
import android.view.View;

import com.dorvira.alsongkpop.skin.SkinManager;

final class MainSkinSelectListener implements com.afollestad.materialdialogs.j {

	final SettingMenuFragment owner;

	MainSkinSelectListener(final SettingMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog, View view, int which) {
		SharedPreferences.Editor editor = owner.preferences.edit();
		editor.putInt("skin", which);
		// The preference is committed before setSkin runs, so the new index is already stored when
		// the skin changes.
		editor.commit();
		SkinManager.getInstance().setSkin(owner.getActivity(), which);
	}
}
