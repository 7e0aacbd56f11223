/*
 * Shows the installed version name and wires the update and close buttons to their listeners.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;

/**
 * Version screen: the installed version, a button to the update page and a close button.
 */
public class AlsongOptionVersion extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alsong_option_version);

		// Stays empty when the package cannot be read, so the text still shows, with an empty
		// version.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.versionText)).setText(getString(R.string.setting_version_current, versionName));

		findViewById(R.id.updateButton).setOnClickListener(new VersionClickListener(this));
		findViewById(R.id.closeButton).setOnClickListener(new OptionVersionCloseListener(this));
	}
}
