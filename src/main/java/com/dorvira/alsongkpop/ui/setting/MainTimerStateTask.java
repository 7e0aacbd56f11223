/*
 * Once the service connection is made, shows the settings menu's timer view as on or off depending
 * on whether a positive TimerTime is saved.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Context;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.ui.ServiceConnector;

final class MainTimerStateTask extends ServiceConnector {

	final SettingMenuFragment owner;

	MainTimerStateTask(final SettingMenuFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final void onConnected() {
		super.onConnected();
		AlsongServiceBinder service = owner.playerConnection.service;
		// A missing TimerTime key reads as 0, which counts as off.
		if (owner.preferences.getInt("TimerTime", 0) > 0) {
			owner.updateStopTimerView(true, service);
		} else {
			owner.updateStopTimerView(false, service);
		}
	}
}
