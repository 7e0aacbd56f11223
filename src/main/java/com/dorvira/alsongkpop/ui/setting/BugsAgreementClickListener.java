/*
 * Click handler that records the user's agreement on the activity by reporting RESULT_OK, setting
 * its agreed flag and finishing it.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Activity;
import android.view.View;

final class BugsAgreementClickListener implements View.OnClickListener {

	final BugsAgreementActivity activity;

	BugsAgreementClickListener(final BugsAgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The view is disabled first so a second tap cannot repeat this while the activity closes.
		v.setEnabled(false);
		activity.setResult(Activity.RESULT_OK);
		activity.agreed = true;
		activity.finish();
	}
}
