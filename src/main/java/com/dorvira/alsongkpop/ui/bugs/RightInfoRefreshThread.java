/*
 * Refetches right info on a worker thread when the user is logged in and online. It stores the
 * result in the shared BugsSession and syncs cookies only for ret_code 0. Unlike
 * LoginRightInfoThread, it fetches even when right info is already cached, then posts
 * ShowWebFragmentTask to reload the start page.
 */
package com.dorvira.alsongkpop.ui.bugs;

import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;

final class RightInfoRefreshThread extends Thread {
	final BugsWebActivity activity;

	RightInfoRefreshThread(BugsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BugsSession session = BugsSession.getInstance();
		if (session.hasConinfo() && AlsongUtils.isNetworkConnected(activity)) {
			BugsApiClient bugsRightManager = new BugsApiClient();
			BugsRightInfo rightInfo = bugsRightManager.getRightInfo();
			if (rightInfo != null && rightInfo.getRet_code() == 0) {
				session.rightInfo = rightInfo.getResult();
				bugsRightManager.syncCookies();
			}
		}

		activity.runOnUiThread(new ShowWebFragmentTask(this));
	}
}
