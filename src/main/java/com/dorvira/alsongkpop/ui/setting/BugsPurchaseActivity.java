package com.dorvira.alsongkpop.ui.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.dorvira.alsongkpop.R;

/**
 * Hosts the pass shop page. Its result is RESULT_OK after a purchase (set by
 * BugsPurchaseWebViewClient).
 */
public class BugsPurchaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bugs_web);

		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content, new BugsPurchaseWebViewFragment());
			transaction.commit();
		}
	}
}
