/*
 * On service connection, shows the settings fragment's timer state as on or off from the saved
 * TimerTime, so the view matches a timer set earlier.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Context;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.ui.ServiceConnector;

final class TimerStateTask extends ServiceConnector {

	final SettingFragment owner;

	TimerStateTask(final SettingFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final void onConnected() {
		super.onConnected();
		AlsongServiceBinder service = owner.remoteControlHolder.service;
		// An absent TimerTime reads as 0, which is treated as no timer.
		if (owner.preferences.getInt("TimerTime", 0) > 0) {
			owner.onTimerStateChanged(true, service);
		} else {
			owner.onTimerStateChanged(false, service);
		}
	}
}
