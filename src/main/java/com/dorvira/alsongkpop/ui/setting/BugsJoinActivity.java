/*
 * Hosts BugsJoinFragment in the content container of the shared web layout.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.dorvira.alsongkpop.R;

/**
 * Hosts the sign-up page.
 */
public class BugsJoinActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bugs_web);

		// Only on a fresh start: after a recreation the fragment manager brings the earlier
		// fragment back, and replacing it would put a new one in its place.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content, new BugsJoinFragment());
			transaction.commit();
		}
	}
}
