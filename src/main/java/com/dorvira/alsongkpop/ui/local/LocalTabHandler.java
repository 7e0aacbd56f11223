/*
 * Handles a deferred screen change. The message carries no data of its own; the query comes from
 * the activity's pendingQuery field, which becomes the analytics screen name.
 */
package com.dorvira.alsongkpop.ui.local;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvira.alsongkpop.AlsongAndroid;

final class LocalTabHandler extends Handler {
	final AlsongLocalTabActivity activity;
	LocalTabHandler(AlsongLocalTabActivity activityFwd) {
		activity = activityFwd;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.what != 0x01 || activity.pendingQuery == null)
			return;
		
		
		((AlsongAndroid) activity.getApplication()).setScreenName(activity.pendingQuery);
		
		// A reload is requested only when the toolbar exists and is visible, and only if a first
		// tab is current.
		if (activity.toolbar != null) {
			if (activity.toolbar.getVisibility() == View.VISIBLE) {
				AbstractLocalTabFirstActivity currentTab = activity.getCurrentFirstActivity();
				if  (currentTab != null) {
                    currentTab.refreshPending = true;
                    currentTab.requestReload();
				}
			}
		}
		// pendingQuery is cleared in every handled case, so a repeated message does nothing until
		// a new query is set.
		activity.pendingQuery = null;
	}
}
