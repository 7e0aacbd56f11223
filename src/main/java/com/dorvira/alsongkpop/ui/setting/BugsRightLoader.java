package com.dorvira.alsongkpop.ui.setting;

import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;

/**
 * Fetches the Bugs right info and posts the refresh to the fragment's handler.
 */
public final class BugsRightLoader implements Runnable {

	final SettingFragment owner;
	private BugsApiClient bugsClient;

	public BugsRightLoader(final SettingFragment owner) {
		this.owner = owner;
		bugsClient = new BugsApiClient();
	}

	@Override
	public final void run() {
		BugsRightInfo info = bugsClient.getRightInfo();
		if (info != null) {
			owner.bugsManager.rightInfo = info.getResult();
			owner.delayHandler.post(owner.refreshRunnable);
		}
	}
}
