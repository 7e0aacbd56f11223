/*
 * Checks the account login screen opened through goFragment 3. With Wi-Fi on, a login with the id
 * or the password empty shows the failure dialog and starts no login thread. With Wi-Fi off, the
 * mobile data question comes first and mobile data stays disallowed. The dialog texts are read
 * through TwitSongInfoSwitchTest.dialogTexts.
 */
package com.dorvira.alsongkpop.ui.setting;

import static com.dorvira.alsongkpop.menus.TwitSongInfoSwitchTest.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class TwitterLoginFragmentTest {
	@Test
	public void anEmptyFieldIsRefusedUnaskedAndMobileDataIsAskedForFirst() throws Exception {
		AndroidHost host = new AndroidHost();
		// Wi-Fi is on so that only the empty field decides what the button does.
		host.wifi(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingMainActivity.class).putExtra("goFragment", 3);
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class, intent).setup().get();
		TwitterLoginFragment login = (TwitterLoginFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content);
		// Each pair leaves one field empty: first the password, then the id.
		String[][] fields = { { "listener", "" }, { "", "word-of-pass" } };
		for (String[] typed : fields) {
			login.idEdit.setText(typed[0]);
			login.pwEdit.setText(typed[1]);
			settings.findViewById(R.id.loginButton).performClick();
			host.idle();
			assertEquals(Arrays.asList("Login failed", "The username or password is incorrect.", "OK"), dialogTexts());
			assertNull(login.loginThread);
			// The failure dialog is dismissed so the next round checks a dialog of its own.
			login.failedAccountDialog.dismiss();
		}

		// The last pair is still typed, with the id empty; the dialog asserted next is the mobile
		// data question, so off Wi-Fi that question is shown before any field check.
		host.wifi(false);
		settings.findViewById(R.id.loginButton).performClick();
		host.idle();
		assertEquals(settings.getString(R.string.setting_twitter_wifi_body), dialogTexts().get(1));
		assertNull(login.loginThread);
		assertFalse(AlsongUtils.isMobileDataAllowed(settings));
	}
}
