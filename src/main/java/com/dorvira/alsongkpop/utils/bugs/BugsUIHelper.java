package com.dorvira.alsongkpop.utils.bugs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

/**
 * Screen helpers around the streaming service.
 */
public final class BugsUIHelper {
	static final String PREF_CONNECT_NOTICE_SHOWN = "bugs_connect_notice_shown";

	private BugsUIHelper() {
	}

	/**
	 * Shows the notice that the app is connecting to the streaming service, the first time only.
	 * May be called from any thread.
	 */
	public static void showConnectNoticeIfFirst(final Activity activity) {
		if (activity == null) {
			return;
		}
		SharedPreferences prefs = AlsongUtils.getPreferences(activity);
		if (prefs.getBoolean(PREF_CONNECT_NOTICE_SHOWN, false)) {
			return;
		}
		prefs.edit().putBoolean(PREF_CONNECT_NOTICE_SHOWN, true).commit();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, R.string.bugs_connect_notice, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Registers itself on the context when built; on "use_net_dialog_close" (sent by Use3gDialog)
	 * it unregisters and tells the listener, once.
	 */
	public static final class NetPopupCloseReceiver extends BroadcastReceiver {
		private final Context context;
		private final NetPopupCloseListener listener;

		public NetPopupCloseReceiver(Context context, NetPopupCloseListener listener) {
			this.context = context;
			this.listener = listener;
			context.registerReceiver(this, new IntentFilter("use_net_dialog_close"));
		}

		@Override
		public void onReceive(Context c, Intent intent) {
			context.unregisterReceiver(this);
			if (listener != null) {
				listener.onClose();
			}
		}
	}
}
