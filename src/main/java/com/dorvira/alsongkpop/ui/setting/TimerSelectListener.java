/*
 * Sleep timer picker for the settings fragment. It asks the player service to set or clear the
 * timer and, only when the service accepts, updates TimerTime and the timer state; when setting a
 * timer it also sends an event through app.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.SharedPreferences;
import android.view.View;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;

final class TimerSelectListener implements com.afollestad.materialdialogs.j {

	final SettingFragment owner;

	TimerSelectListener(final SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog, View view, int index) {
		AlsongServiceBinder service = owner.remoteControlHolder.service;
		if (service != null) {
			// Index 0 turns the timer off with setSleepTimer(0) and removes TimerTime. Any other
			// index looks up its minutes in sleepTimerMinutes; for example, index 3 sends
			// sleepTimerMinutes[3].
			if (index != 0) {
				if (service.setSleepTimer(SettingMainActivity.sleepTimerMinutes[index])) {
					SharedPreferences.Editor editor = owner.preferences.edit();
					editor.putInt("TimerTime", SettingMainActivity.sleepTimerMinutes[index]);
					editor.commit();
					owner.onTimerStateChanged(true, service);
					// The event label is the entry at the same index in ga_timer_setting_array, so
					// that array has to line up with sleepTimerMinutes.
					String timerSetting = owner.getResources().getStringArray(R.array.ga_timer_setting_array)[index];
					owner.app.sendEventWithLabel("Setting", "Setting_Timer_Setting", timerSetting);
				}
			} else if (service.setSleepTimer(0)) {
				SharedPreferences.Editor editor = owner.preferences.edit();
				editor.remove("TimerTime");
				editor.commit();
				owner.onTimerStateChanged(false, service);
			}
		}
	}
}
