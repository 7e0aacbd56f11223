/*
 * Logout confirmation callbacks. One clears the stored Twitter tokens and credentials, flips the
 * login state and refreshes the form; the other only closes the dialog.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.SharedPreferences;

final class LogoutDialogCallback extends com.afollestad.materialdialogs.h {

	final TwitterLoginFragment owner;

	LogoutDialogCallback(final TwitterLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.afollestad.materialdialogs.c dialog) {
		SharedPreferences.Editor edit = owner.pref.edit();

		edit.remove("twitterToken");
		edit.remove("twitterTokenSecret");

		edit.remove("twitterUsername");
		edit.remove("twitterUserPwd");
		// onResume reads isTwitterValid to restore the login state, so it is set to false together
		// with the removed tokens.
		edit.putBoolean("isTwitterValid", false);
		edit.commit();
		owner.isLogin = !owner.isLogin;

		// updateLoginView has to run after isLogin changes so that the form switches to its
		// logged-out layout.
		owner.updateLoginView();
		owner.logoutDialog.dismiss();
	}

	@Override
	public final void b(com.afollestad.materialdialogs.c dialog) {
		owner.logoutDialog.dismiss();
	}
}
