package com.dorvira.alsongkpop.utils.bugs;

import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;

/**
 * Login state of the streaming service for the whole app. Its client keeps the answer of the
 * last login for the login screen.
 */
public final class BugsLoginManager {
	private static BugsLoginManager instance;

	public final BugsApiClient api = new BugsApiClient();

	private BugsLoginManager() {
	}

	public static synchronized BugsLoginManager getInstance() {
		if (instance == null) {
			instance = new BugsLoginManager();
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return BugsSession.getInstance().hasConinfo();
	}

	/**
	 * Blocking; the answer is read with api.getLoginInfo().
	 */
	public void login(String id, String password) {
		api.login(id, password);
	}

	/**
	 * Blocking. With a session, fetches its rights again and shares the session with the web
	 * pages.
	 */
	public void start() {
		BugsSession session = BugsSession.getInstance();
		if (!session.hasConinfo()) {
			return;
		}
		BugsRightInfo rightInfo = api.getRightInfo();
		if (rightInfo != null && rightInfo.getRet_code() == 0) {
			session.rightInfo = rightInfo.getResult();
			api.syncCookies();
		}
	}
}
