/*
 * Runnable that shows the settings fragment's ticket display using the current
 * bugsManager.rightInfo value.
 */
package com.dorvira.alsongkpop.ui.setting;

final class ApplyBugsRightRunnable implements Runnable {

	final SettingFragment owner;

	ApplyBugsRightRunnable(final SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.showBugsTicket(owner.bugsManager.rightInfo);
	}
}
