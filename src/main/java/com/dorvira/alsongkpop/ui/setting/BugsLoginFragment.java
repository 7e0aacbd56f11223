/*
 * Streaming account screen built on one form. The button runs attemptLogin, which either asks to
 * confirm a logout, or checks the network and starts BugsLoginTask with the trimmed id and
 * password. refreshLoginState switches the same views between the form and the logged-in display;
 * it runs on each resume and after a successful login. While logged in, each resume and each
 * successful login also start BugsLoginWorkerThread. The enabled state of loginButton serves as a
 * lock, so only one dialog or login task runs at a time.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.utils.bugs.BugsLoginManager;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;

/**
 * Login to the streaming service. Logged out it shows the id and password form; logged in it
 * shows the user id and the button logs out (after a confirmation). Sign up opens the join page.
 */
public final class BugsLoginFragment extends Fragment {
	EditText idEdit = null;
	EditText passwordEdit = null;
	View loginButton = null;
	private TextView titleView;

	Dialog progressDialog = null;
	Dialog confirmDialog = null;

	/**
	 * Both are read once in onCreate, and bugsApi is the manager's own client, so they share one
	 * session.
	 */
	BugsLoginManager loginManager;
	BugsApiClient bugsApi;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginManager = BugsLoginManager.getInstance();
		bugsApi = loginManager.api;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container no view is made; idEdit then stays null, which refreshLoginState and
		// hideKeyboard check for.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.setting_login_bugs, null);
		view.findViewById(R.id.bugs_login_layout).setBackgroundColor(Color.WHITE);

		titleView = (TextView) view.findViewById(R.id.bugs_login_title);
		idEdit = (EditText) view.findViewById(R.id.edit_id);
		passwordEdit = (EditText) view.findViewById(R.id.edit_pass);
		loginButton = view.findViewById(R.id.loginButton);

		loginButton.setOnClickListener(new BugsLoginButtonClickListener(this));
		view.findViewById(R.id.signUpButton).setOnClickListener(new BugsSignUpClickListener(this));
		passwordEdit.setOnEditorActionListener(new BugsLoginEditorActionListener(this));

		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Runs on every resume, so a login or logout done elsewhere shows when the screen comes
		// back.
		refreshLoginState();
		// Fetches the rights of a kept session again, so the settings show them.
		if (loginManager.isLoggedIn()) {
			new BugsLoginWorkerThread(this).start();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();

		// cancel() also fires the dialog's cancel listener. The reference is cleared either way,
		// so attemptLogin starts without a dialog next time.
		hideKeyboard();
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.cancel();
		}
		confirmDialog = null;
	}

	/**
	 * The button's action: a logout confirmation when logged in; otherwise the network checks of
	 * the other login screens, then the login task. The button stays disabled until the dialog or
	 * the task is done.
	 */
	final void attemptLogin() {
		// Disabled means a dialog or the login task is still pending, so extra taps do nothing.
		if (!loginButton.isEnabled()) {
			return;
		}
		loginButton.setEnabled(false);

		if (loginManager.isLoggedIn()) {
			confirmDialog = AlsongUtils.createDialog(getActivity(), R.string.setting_twitter_logout_title,
					R.string.setting_twitter_logout_body, R.string.setting_twitter_logout_yes,
					R.string.setting_twitter_logout_no, new BugsLogoutConfirmCallback(this));
			confirmDialog.setOnCancelListener(new BugsLoginCancelListener(this));
			confirmDialog.show();
			return;
		}

		hideKeyboard();
		// isWifi counts Bluetooth too. Example: mobile data allowed, no Wi-Fi, and no mobile
		// connection skips the first branch and ends in the second.
		boolean isWifi = NetworkState.isWifiOrBluetoothConnected(getActivity());
		if (!AlsongUtils.isMobileDataAllowed(getActivity()) && !isWifi) {
			// Mobile data is not allowed and there is no Wi-Fi: the retry dialog comes up instead
			// of a login.
			confirmDialog = AlsongUtils.createDialog(getActivity(), R.string.setting_twitter_wifi_title,
					R.string.setting_twitter_wifi_body, R.string.setting_twitter_wifi_pos, R.string.setting_twitter_wifi_neg,
					new BugsLoginRetryCallback(this));
			confirmDialog.setOnCancelListener(new BugsLoginCancelListener(this));
			confirmDialog.show();
		} else if (!isWifi && !NetworkState.isMobileDataAvailable(getActivity())) {
			// Only reached when mobile data is allowed but there is no connection at all. The -1
			// leaves out the negative button, so the notice has a single button.
			confirmDialog = AlsongUtils.createDialog(getActivity(), R.string.setting_twitter_3g_title,
					R.string.setting_twitter_3g_body, R.string.setting_twitter_3g_okay, -1,
					new BugsLoginCancelCallback(this));
			confirmDialog.setOnCancelListener(new BugsLoginCancelListener(this));
			confirmDialog.show();
		} else {
			// BugsLoginTask enables the button again when it ends.
			new BugsLoginTask(this).execute(new String[] {
				idEdit.getText().toString().trim(), passwordEdit.getText().toString().trim()
			});
		}
	}

	/**
	 * Called by BugsLoginTask when the service accepted the id and password.
	 */
	final void onLoginSuccess() {
		// The task can end after the fragment has left its activity; then there is nothing to show
		// a toast on or broadcast from.
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), R.string.login_success, Toast.LENGTH_SHORT).show();
		refreshLoginState();
		// Tells listeners of BugsInfoChangeReceiver.LOGIN that the account changed, then fetches
		// the rights the same way onResume does.
		getActivity().sendBroadcast(new Intent(BugsInfoChangeReceiver.LOGIN));
		new BugsLoginWorkerThread(this).start();
	}

	final void refreshLoginState() {
		// Null before onCreateView has made the views, or when it made none.
		if (idEdit == null) {
			return;
		}
		if (loginManager.isLoggedIn()) {
			titleView.setText(R.string.setting_bugs_title_logout);
			// Logged in: the id field shows the session's user id read-only, and the password is
			// cleared and hidden, so the button's text turns to logout.
			idEdit.setText(BugsSession.getInstance().getUserId());
			idEdit.setEnabled(false);
			passwordEdit.setText("");
			passwordEdit.setVisibility(View.GONE);
			((TextView) loginButton).setText(R.string.setting_logout);
		} else {
			titleView.setText(R.string.setting_bugs_title);
			// Logged out: the fields become editable again; the id keeps its text, while the
			// password is always cleared.
			idEdit.setEnabled(true);
			passwordEdit.setText("");
			passwordEdit.setEnabled(true);
			passwordEdit.setVisibility(View.VISIBLE);
			((TextView) loginButton).setText(R.string.setting_login);
		}
	}

	private void hideKeyboard() {
		// Does nothing while detached or before the views exist; the id field's window token is
		// enough to hide the keyboard for the whole form.
		if (getActivity() == null || idEdit == null) {
			return;
		}
		InputMethodManager keyboardManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboardManager.hideSoftInputFromWindow(idEdit.getApplicationWindowToken(), 0);
	}
}
