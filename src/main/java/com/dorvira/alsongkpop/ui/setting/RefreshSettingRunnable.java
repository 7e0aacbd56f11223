/*
 * Runnable that has the settings fragment refresh its media scan summary each time it runs.
 */
package com.dorvira.alsongkpop.ui.setting;

final class RefreshSettingRunnable implements Runnable {

	final SettingFragment owner;

	RefreshSettingRunnable(final SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.updateMediaScanSummary();
	}
}
