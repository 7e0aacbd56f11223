/*
 * Checks that choosing Korean in the language row shows the restarted settings screen in Korean.
 * It then checks that a fresh launch in the device's English locale applies the stored choice
 * again to the tab shell, its local tabs and the settings tab. The test relies on the
 * SettingFragmentTest helpers and on the activity that the language change starts next.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class SettingLanguageTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void koreanFromTheLanguageRowShowsTheSettingsAndTheTabShellInKoreanAcrossARestart() throws Exception {
		AndroidHost host = new AndroidHost();
		SettingFragment settings = SettingFragmentTest.openSettingsTab(host);
		SettingFragmentTest.tap(host, settings, "key_setting_language");
		SettingFragmentTest.pick(host, 5);
		// The language choice starts SettingMainActivity; the test builds it from that intent to
		// stand for the restart.
		SettingMainActivity screen = Robolectric.buildActivity(SettingMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		host.idle();
		List<String> texts = AndroidHost.textsShown(screen);
		// Failing, the message lists every text found, so a missing Korean text is easy to spot.
		assertTrue(texts.toString(), texts.contains("설정") && texts.contains("네트워크") && texts.contains("모바일 데이터 사용"));

		// a new start of the app begins in the device's language; the stored choice is applied again
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertEquals("Settings", app.getString(R.string.tab_setting));
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		// The tab tag and the local "all" tab label come out in Korean, so the launch applied the
		// stored language before the tabs were built.
		assertEquals("내 음악", shell.getTabHost().getCurrentTabTag());
		assertEquals("전체", ((TextView) shell.findViewById(R.id.local_tab_all)).getText().toString());
		shell.getTabHost().setCurrentTab(3); // the settings tab, a screen the shell starts inside it
		host.settle(500);
		assertTrue(AndroidHost.textsShown(shell).contains("네트워크"));
	}
}
