package com.dorvira.alsongkpop.ui.setting;

import android.content.ComponentName;
import android.os.IBinder;

import com.dorvira.alsongkpop.service.ScanBinder;
import com.dorvira.alsongkpop.service.ScannerServiceConnection;

final class PlayerServiceConnection extends ScannerServiceConnection {

	final SettingFragment owner;

	PlayerServiceConnection(final SettingFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		owner.service = (ScanBinder) service;
		if (owner.service.isScanning()) {
			SettingFragment.onSettingsReset();
		} else {
			SettingFragment.onSettingsUpdated();
		}
		int progress = owner.service.service.scanCount;
		// The preference screen has no progress bar of its own (the field is never set), so only a
		// screen that has one shows the running scan's progress.
		if (progress > 0 && progress <= 100 && owner.progressBar != null) {
			owner.progressBar.setProgress(progress);
		}
		owner.service.addListener(owner);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		super.onServiceDisconnected(name);
		owner.service = null;
	}
}
