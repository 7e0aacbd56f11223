/*
 * Callbacks for the Wi-Fi warning dialog on the login screen. One allows mobile data, closes the
 * dialog and reruns the button's logout-or-login flow; the other only closes the dialog.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.NetworkState;

final class WifiDialogCallback extends com.afollestad.materialdialogs.h {

	final TwitterLoginFragment owner;

	WifiDialogCallback(final TwitterLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog) {
		// 자동으로 로그인
		AlsongUtils.setMobileDataAllowed(owner.getActivity(), true);
		// The dialog is dismissed before the flow reruns, because that flow may open another
		// dialog or the progress dialog.
		dialog.dismiss();

		if (owner.isLogin) {
			owner.logoutDialog.show();
		} else {
			owner.hideKeyboard();

			boolean isWifi = NetworkState.isWifiOrBluetoothConnected(owner.getActivity());
			if (!AlsongUtils.isMobileDataAllowed(owner.getActivity()) && !isWifi) {
				owner.wifiDialog.show();
			} else if (!isWifi && !NetworkState.isMobileDataAvailable(owner.getActivity())) {
				owner.mobileDataDialog.show();
			} else {
				if (owner.idEdit.getText().toString().length() == 0
						|| owner.pwEdit.getText().toString().length() == 0) {
					// An empty ID or password still ends here with error code 2, even after mobile
					// data has been allowed.
					owner.errorCode = 2;
					owner.loginErrorTask.run();
					return;
				}

				owner.tryLoginDialog.show();
				// The new thread replaces any earlier loginThread reference, so onPause interrupts
				// only the latest login.
				owner.loginThread = new Thread(null, owner.loginTask, "TryLoginTwitter");
				owner.loginThread.setPriority(Thread.NORM_PRIORITY - 1);
				owner.loginThread.start();
			}
		}
	}

	@Override
	public final void b(com.afollestad.materialdialogs.c dialog) {
		dialog.dismiss();
	}
}
