/*
 * Twitter login screen within the settings. It builds an ID and password form with its dialogs and
 * shows either an editable login form or a locked logged-in view, chosen from the saved
 * isTwitterValid flag. The login itself runs on a background thread. The login button, the
 * keyboard Done action and the Wi-Fi dialog all drive the same flow through this fragment's
 * package-private fields. Dialogs are built in onCreateView, dismissed in onPause and cleared in
 * onDestroy.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

public final class TwitterLoginFragment extends Fragment {
	/**
	 * Preferences loaded in onCreate; they hold the login flag and the stored Twitter credentials
	 * that updateLoginView shows.
	 */
	SharedPreferences pref = null;
	EditText idEdit = null;
	EditText pwEdit = null;
	private TextView loginButton = null;
	/**
	 * True when logged in. It is reread from isTwitterValid on each resume and flipped by the
	 * logout dialog.
	 */
	boolean isLogin = false;

	com.afollestad.materialdialogs.c failedDialog = null;
	com.afollestad.materialdialogs.c failedAccountDialog = null;
	/**
	 * Cause of a login error, which loginErrorTask reads. The listeners set it to 2 for an empty
	 * ID or password.
	 */
	int errorCode = 0;

	com.afollestad.materialdialogs.c logoutDialog = null;
	com.afollestad.materialdialogs.c tryLoginDialog = null;

	com.afollestad.materialdialogs.c wifiDialog = null;
	com.afollestad.materialdialogs.c mobileDataDialog = null;

	/**
	 * The current login thread, kept so that onPause can interrupt it.
	 */
	Thread loginThread = null;
	/**
	 * Lazily created InputMethodManager shared by hideKeyboard and ShowKeyboardRunnable.
	 */
	InputMethodManager keyboardManager = null;

	/**
	 * Reset on every view creation so that the keyboard opens once per view, on the first
	 * logged-out update.
	 */
	private boolean newStarted = true;

	private TextView titleView;

	// 자동로그인을 설명해준다.
	private TextView autoLoginInfoView = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pref = AlsongUtils.getPreferences(getActivity());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container the fragment returns no view, and none of the fields or dialogs below
		// are created.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.setting_login_twitter_for_lollipop, null);
		view.findViewById(R.id.twitter_login_layout).setBackgroundColor(Color.WHITE);

		autoLoginInfoView = (TextView) view.findViewById(R.id.auto_login_info);
		titleView = (TextView) view.findViewById(R.id.twit_login_title);
		idEdit = (EditText) view.findViewById(R.id.edit_id);
		pwEdit = (EditText) view.findViewById(R.id.edit_pass);
		loginButton = (TextView) view.findViewById(R.id.loginButton);

		tryLoginDialog = AlsongUtils.createProgressDialog(getActivity(), R.string.setting_twitter_try_login);
		wifiDialog = AlsongUtils.createDialog(getActivity(), R.string.setting_twitter_wifi_title,
				R.string.setting_twitter_wifi_body, R.string.setting_twitter_wifi_pos, R.string.setting_twitter_wifi_neg,
				new WifiDialogCallback(this));
		// The one-button dialogs pass -1 where the two-button dialogs pass a second label.
		mobileDataDialog = AlsongUtils.createDialog(getActivity(), R.string.setting_twitter_3g_title,
				R.string.setting_twitter_3g_body, R.string.setting_twitter_3g_okay, -1, new MobileDataDialogCallback(
						this));
		failedDialog = AlsongUtils.createDialog(getActivity(), R.string.setting_twitter_failed_title,
				R.string.setting_twitter_failed_body, R.string.setting_twitter_failed_okay, -1, new FailedDialogCallback(
						this));
		failedAccountDialog = AlsongUtils.createDialog(getActivity(), R.string.setting_twitter_failed_title,
				R.string.setting_twitter_failed_account_body, R.string.setting_twitter_failed_okay, -1,
				new FailedAccountDialogCallback(this));
		logoutDialog = AlsongUtils.createDialog(getActivity(), R.string.setting_twitter_logout_title,
				R.string.setting_twitter_logout_body, R.string.setting_twitter_logout_yes,
				R.string.setting_twitter_logout_no, new LogoutDialogCallback(this));

		// Set again here so that a recreated view opens the keyboard once more.
		newStarted = true;

		loginButton.setOnClickListener(new LoginClickListener(this));
		pwEdit.setOnEditorActionListener(new LoginEditorActionListener(this));

		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		failedDialog = null;
		failedAccountDialog = null;
		logoutDialog = null;
		tryLoginDialog = null;
		wifiDialog = null;
		mobileDataDialog = null;

		System.gc();
	}

	@Override
	public final void onPause() {
		super.onPause();

		// The keyboard is hidden first, then every open dialog is closed so that none stays up
		// over a paused screen.
		hideKeyboard();

		if (failedDialog != null && failedDialog.isShowing()) {
			failedDialog.dismiss();
		}
		if (failedAccountDialog != null && failedAccountDialog.isShowing()) {
			failedAccountDialog.dismiss();
		}
		if (logoutDialog != null && logoutDialog.isShowing()) {
			logoutDialog.dismiss();
		}
		if (wifiDialog != null && wifiDialog.isShowing()) {
			wifiDialog.dismiss();
		}
		if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
			mobileDataDialog.dismiss();
		}
		// A login still in progress is interrupted and its progress dialog is closed.
		if (loginThread != null && loginThread.isAlive()) {
			loginThread.interrupt();
			if (tryLoginDialog != null && tryLoginDialog.isShowing()) {
				tryLoginDialog.dismiss();
			}
		}
		// The progress dialog is checked again inside a try, so a failed dismiss is only printed
		// and onPause still completes.
		try {
			if (tryLoginDialog != null && tryLoginDialog.isShowing()) {
				tryLoginDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onResume() {
		super.onResume();

		// The state is reread on every resume, so a value written while the screen was away is
		// picked up before the form is drawn.
		isLogin = pref.getBoolean("isTwitterValid", false);

		updateLoginView();
	}

	/**
	 * Switches the form between its two modes based on isLogin. It uses the views directly, so
	 * onCreateView must have run first.
	 */
	final void updateLoginView() {
		if (isLogin) {
			titleView.setText(R.string.setting_twit_title_logout);

			// Logged in: the fields show the stored name and, if one was saved, the password, and
			// both are locked. With no saved password the field is hidden.
			idEdit.setText(pref.getString("twitterUsername", ""));
			idEdit.setEnabled(false);
			String userPasswd = pref.getString("twitterUserPwd", null);
			if (userPasswd != null) {
				pwEdit.setText(userPasswd);
				pwEdit.setVisibility(View.VISIBLE);
			} else {
				pwEdit.setText("");
				pwEdit.setVisibility(View.GONE);
			}

			pwEdit.setEnabled(false);

			autoLoginInfoView.setVisibility(View.GONE);
			loginButton.setText(R.string.setting_logout);
		} else {
			titleView.setText(R.string.setting_twit_title);

			// Logged out: both fields are cleared, made editable and shown.
			idEdit.setText("");
			idEdit.setEnabled(true);
			pwEdit.setText("");
			pwEdit.setEnabled(true);
			pwEdit.setVisibility(View.VISIBLE);

			autoLoginInfoView.setVisibility(View.VISIBLE);
			loginButton.setText(R.string.setting_save_and_login);

			// Only the first logged-out update after the view is created schedules the keyboard,
			// 300 ms later, so later resumes do not reopen it.
			if (newStarted) {
				newStarted = false;
				idEdit.postDelayed(new ShowKeyboardRunnable(this), 300L);
			}
		}
	}

	/** Hide keyboard */
	final void hideKeyboard() {
		// The first call needs an attached activity, because the manager is created from it.
		if (keyboardManager == null) {
			keyboardManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// The keyboard is hidden through the ID field's window token.
		keyboardManager.hideSoftInputFromWindow(idEdit.getApplicationWindowToken(), 0);
	}

	/**
	 * Runs on the login thread.
	 */
	Runnable loginTask = new TwitterLoginRunnable(this);

	/**
	 * Run on a login error; errorCode holds the cause.
	 */
	Runnable loginErrorTask = new DismissAndShowRunnable(this);

	/**
	 * Dismisses the progress dialog and leaves the screen.
	 */
	Runnable finishTask = new TwitterLoginFinishRunnable(this);
}
