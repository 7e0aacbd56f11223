/*
 * Closing step for the login screen. It closes the progress dialog, then finishes the activity
 * when the back stack is empty, or pops this fragment and restores the settings toolbar title.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.support.v4.app.FragmentActivity;

import com.dorvira.alsongkpop.R;

final class TwitterLoginFinishRunnable implements Runnable {

	final TwitterLoginFragment owner;

	TwitterLoginFinishRunnable(final TwitterLoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.tryLoginDialog != null) {
			owner.tryLoginDialog.dismiss();
		}

		final FragmentActivity activity = owner.getActivity();
		// A detached fragment has no activity, so in that case nothing beyond the dialog is
		// touched.
		if (activity != null) {
			if (owner.getFragmentManager().getBackStackEntryCount() <= 0) {
				owner.getActivity().finish();
			} else {
				owner.getFragmentManager().popBackStack();
				// Only SettingMainActivity gets its toolbar title reset.
				if (activity instanceof SettingMainActivity) {
					((SettingMainActivity) activity).setToolbarTitle(owner.getString(R.string.setting_top_text));
				}
			}
		}
	}
}
