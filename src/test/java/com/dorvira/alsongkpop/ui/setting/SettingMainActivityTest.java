/*
 * Checks the banner under the settings screen: its container holds an AdView and is visible while
 * the preference list shows. It is hidden while the account login fragment is open and shown again
 * after the back press pops that fragment.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.dorvira.alsongkpop.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theBannerSitsUnderTheSettingsAndGivesWayToTheTwitterLogin() throws Exception {
		AndroidHost host = new AndroidHost();
		// Wi-Fi is off here, so the banner stays visible whatever the network state.
		host.wifi(false);
		SettingFragment settings = SettingFragmentTest.openSettingsTab(host);
		SettingMainActivity screen = (SettingMainActivity) settings.getActivity();
		ViewGroup banner = (ViewGroup) screen.findViewById(R.id.adContainer);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// The row key is read from the string resource rather than written as a literal.
		SettingFragmentTest.tap(host, settings, app.getString(R.string.key_setting_sns_account));
		host.idle();
		assertEquals(View.GONE, banner.getVisibility());
		screen.onBackPressed();
		host.idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}
}
