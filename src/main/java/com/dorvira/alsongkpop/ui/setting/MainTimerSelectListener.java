/*
 * Sleep timer picker for the settings menu. It sends the chosen entry's minutes to the player
 * service and, if the service accepts them, saves the minutes and refreshes the timer view.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.SharedPreferences;
import android.view.View;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;

final class MainTimerSelectListener implements com.afollestad.materialdialogs.j {

	final SettingMenuFragment owner;

	MainTimerSelectListener(final SettingMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog, View view, int index) {
		AlsongServiceBinder service = owner.playerConnection.service;
		// Index 0 does nothing here, and a missing service or a refused setSleepTimer leaves the
		// preferences untouched. For example, index 2 sends TIMER_MINUTES[2].
		if (service != null && index != 0 && service.setSleepTimer(SettingMenuFragment.TIMER_MINUTES[index])) {
			SharedPreferences.Editor editor = owner.preferences.edit();
			editor.putInt("TimerTime", SettingMenuFragment.TIMER_MINUTES[index]);
			editor.commit();
			owner.updateStopTimerView(true, service);
		}
	}
}
