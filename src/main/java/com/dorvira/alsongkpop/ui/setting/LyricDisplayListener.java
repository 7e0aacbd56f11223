/*
 * Saves the chosen lyric display type and counts each switch between types in preferences, using
 * one counter per from-to pair.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.SharedPreferences;
import android.view.View;

final class LyricDisplayListener implements com.afollestad.materialdialogs.j {

	final SettingFragment owner;

	LyricDisplayListener(final SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog, View view, int which) {
		SharedPreferences.Editor editor = owner.preferences.edit();
		// The counter keys pair 0 with Both, 1 with Lyrics and 2 with Pronunc. For example, a
		// saved type of 1 with a choice of 0 adds one to Lyrics_to_Both. A missing type reads as
		// 0.
		int prevDisplay = owner.preferences.getInt("lyricDisplayType", 0);
		if (prevDisplay == 1) {
			if (which == 0) {
				editor.putInt("Lyrics_to_Both", owner.preferences.getInt("Lyrics_to_Both", 0) + 1);
			} else if (which == 2) {
				editor.putInt("Lyrics_to_Pronunc", owner.preferences.getInt("Lyrics_to_Pronunc", 0) + 1);
			}
		} else if (prevDisplay == 2) {
			if (which == 0) {
				editor.putInt("Pronunc_to_Both", owner.preferences.getInt("Pronunc_to_Both", 0) + 1);
			} else if (which == 1) {
				editor.putInt("Pronunc_to_Lyrics", owner.preferences.getInt("Pronunc_to_Lyrics", 0) + 1);
			}
		} else if (prevDisplay == 0) {
			if (which == 1) {
				editor.putInt("Both_to_Lyrics", owner.preferences.getInt("Both_to_Lyrics", 0) + 1);
			} else if (which == 2) {
				editor.putInt("Both_to_Pronunc", owner.preferences.getInt("Both_to_Pronunc", 0) + 1);
			}
		}
		// Picking the same type again, or any index outside 0 to 2, raises no counter but still
		// saves the selection.
		editor.putInt("lyricDisplayType", which);
		editor.commit();
	}
}
