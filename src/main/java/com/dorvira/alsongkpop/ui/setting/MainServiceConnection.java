/*
 * Connection to the scanner service for the settings menu. On connect it stores the binder, shows
 * or hides the scan progress area, restores the progress value and registers the fragment as a
 * listener. On disconnect it drops the binder.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.ComponentName;
import android.os.IBinder;

import com.dorvira.alsongkpop.service.ScanBinder;
import com.dorvira.alsongkpop.service.ScannerServiceConnection;

final class MainServiceConnection extends ScannerServiceConnection {

	final SettingMenuFragment owner;

	MainServiceConnection(final SettingMenuFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		// The cast requires that the bound service returns a ScanBinder.
		owner.mediaScanner = (ScanBinder) service;
		if (owner.mediaScanner.isScanning()) {
			owner.showScanProgressRegion();
		} else {
			owner.hideScanProgressRegion();
		}
		int progress = owner.mediaScanner.service.scanCount;
		// Only counts from 1 to 100 are applied, so a count of 0 or anything above 100 leaves the
		// bar as it is.
		if (progress > 0 && progress <= 100) {
			owner.scannerProgressBar.setProgress(progress);
		}
		owner.mediaScanner.addListener(owner);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		super.onServiceDisconnected(name);
		// A null mediaScanner marks the scanner as unavailable to the fragment.
		owner.mediaScanner = null;
	}
}
