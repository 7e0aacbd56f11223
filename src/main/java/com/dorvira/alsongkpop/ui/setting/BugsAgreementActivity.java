package com.dorvira.alsongkpop.ui.setting;

import android.app.Activity;
import android.os.Bundle;

import com.dorvira.alsongkpop.R;

/**
 * Shows the streaming service's terms. The agree button ends it with RESULT_OK; leaving any other
 * way keeps RESULT_CANCELED.
 */
public class BugsAgreementActivity extends Activity {
	boolean agreed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bugs_agreement);
		setResult(RESULT_CANCELED);

		findViewById(R.id.agreeButton).setOnClickListener(new BugsAgreementClickListener(this));
	}
}
