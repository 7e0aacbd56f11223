/*
 * Tests the preference screen of the settings tab and holds the helpers the other settings tests
 * share. openSettingsTab launches the app and returns the SettingFragment, tap clicks a preference
 * row by key, and pick clicks a row in the list of the latest dialog. A test must call
 * openSettingsTab first so that tap and pick have a fragment and a dialog to act on. The tests
 * check the groups shown, the preference names each choice writes, the screens the info rows and
 * the goFragment extra open, and how a language choice survives a change of the device locale.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.c;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.effect.AudioEffectActivity;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the app from its launcher and opens the settings tab (tab 3); returns its preference screen. */
	public static SettingFragment openSettingsTab(AndroidHost host) throws Exception {
		// Waits up to 10000 ms for the tab shell to start from the launcher intent; the callback
		// does nothing.
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		shell.getTabHost().setCurrentTab(3);
		host.settle(500);
		// The tab's current activity is a FragmentActivity whose R.id.content container holds the
		// SettingFragment.
		FragmentActivity screen = (FragmentActivity) shell.getLocalActivityManager().getCurrentActivity();
		return (SettingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Taps the row of the preference with the key. */
	public static void tap(AndroidHost host, SettingFragment settings, String key) {
		ListView list = settings.h();
		ListAdapter rows = list.getAdapter();
		// Every adapter row is cast to Preference, so a row of another type would throw here
		// rather than be skipped.
		for (int i = 0; i < rows.getCount(); i++)
			if (key.equals(((Preference) rows.getItem(i)).getKey())) {
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				// Idling lets the dialog, fragment or activity started by the click appear before
				// the caller checks it.
				host.idle();
				return;
			}
		// No row with the key means the test fails here with that key in the message.
		throw new AssertionError("no row " + key);
	}

	/** Picks a row of the list the dialog shown last offers. */
	static void pick(AndroidHost host, int position) {
		ListView list = ((c) ShadowDialog.getLatestDialog()).getListView();
		// The position doubles as the row id in the click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host.idle();
	}

	@Test
	public void theSettingsTabShowsItsGroupsAndEachChoiceWritesTheKeyItsReadersUse() throws Exception {
		AndroidHost host = new AndroidHost();
		SettingFragment settings = openSettingsTab(host);
		List<String> groups = new ArrayList<String>();
		ListAdapter rows = settings.h().getAdapter();
		// Only PreferenceCategory rows count as groups; their titles give the expected list, in
		// screen order.
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) instanceof PreferenceCategory)
				groups.add(((Preference) rows.getItem(i)).getTitle().toString());
		// the streaming group is taken out in onCreate
		assertEquals(Arrays.asList("Network", "Music library", "Playback", "Lock screen", "Lyrics", "Accounts", "Information"), groups);

		// The three list choices give the first three expected values: theme 1, pronunciation
		// (lyricDisplayType) 2 and script 1.
		tap(host, settings, "key_lockscreen_theme");
		pick(host, 1);
		tap(host, settings, "key_setting_pronunciation");
		pick(host, 2);
		tap(host, settings, "key_setting_script");
		pick(host, 1);
		// The rows are keyed by names that differ from the preference names they store under, so
		// the expected string below pins the value each ends with. getAll() yields null for a name
		// never written, which would show as "null" in that string.
		for (String key : new String[] { "key_network", "key_others_bluetooth", "key_others_remotecontrol", "key_others_pluginplay",
				"key_others_plugoffpause", "key_others_preventScreen", "key_floating", "key_others_autoSeeTagLyric", "key_lockscreen_use" })
			tap(host, settings, key);
		SharedPreferences prefs = AlsongUtils.getPreferences(app);
		StringBuilder stored = new StringBuilder();
		for (String key : new String[] { "lockscreenTheme", "lyricDisplayType", "scriptType", "useController", "useBluetoothKey",
				"use_remote_control_client", "plugInPlay", "plugOffPause", "preventScreenOffOption", "showFloatingOnPlaying",
				"autoSeeTagLyricOption", "lockscreenUse" })
			stored.append(key).append('=').append(prefs.getAll().get(key)).append(' ');
		assertEquals("lockscreenTheme=1 lyricDisplayType=2 scriptType=1 useController=true useBluetoothKey=false"
				+ " use_remote_control_client=true plugInPlay=true plugOffPause=false preventScreenOffOption=false"
				+ " showFloatingOnPlaying=true autoSeeTagLyricOption=true lockscreenUse=false ", stored.toString());
		assertTrue(AlsongUtils.isMobileDataAllowed(app));
		// With lockscreenUse now false, the theme row is disabled.
		assertFalse(settings.a("key_lockscreen_theme").isEnabled());

		tap(host, settings, "key_others_lyric_size");
		// The lyric size row shows a dialog fragment under the tag lyric_text_size, and the
		// equalizer row starts AudioEffectActivity.
		assertTrue(settings.getFragmentManager().findFragmentByTag("lyric_text_size").isAdded());
		tap(host, settings, "key_equalizer");
		assertEquals(AudioEffectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the black skin: the local lists follow it when they come back
		tap(host, settings, "key_others_skin");
		pick(host, 1);
		// Choice 1 of the skin list is stored under skin; the default passed is 0, so reading 1
		// proves the write.
		assertEquals(1, prefs.getInt("skin", 0));
		AlsongTabActivity shell = (AlsongTabActivity) settings.getActivity().getParent();
		shell.getTabHost().setCurrentTab(0);
		host.settle(500);
		Activity list = ((AlsongLocalTabActivity) shell.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		// Back on tab 0, the list container's background must be the black skin's color, proving
		// the local lists read the new skin when they return.
		assertEquals(app.getResources().getColor(R.color.background_black_skin),
				((ColorDrawable) list.findViewById(R.id.TabListContainer).getBackground()).getColor());
	}

	@Test
	public void theInfoRowsAndGoFragmentOpenTheirScreens() throws Exception {
		AndroidHost host = new AndroidHost();
		SettingFragment settings = openSettingsTab(host);
		FragmentActivity screen = settings.getActivity();

		tap(host, settings, "key_version_info");
		assertEquals(AlsongOptionVersion.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap(host, settings, "key_ask_title");
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + app.getString(R.string.inquiry_mail_address), mail.getDataString());
		// Wi-Fi is switched on before the notice row so the article page can load.
		host.wifi(true);
		tap(host, settings, "key_notice_title");
		host.settle(200);
		// The notice opens as a fragment in the same content container; the back press pops it
		// before the account row is tapped.
		PresetArticleActivity notice = (PresetArticleActivity) screen.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals("http://wapi.service.example/article/get/html?preset=269", shadowOf(notice.webView).getLastLoadedUrl());
		screen.onBackPressed();
		host.idle();
		tap(host, settings, "key_setting_sns_account");
		assertEquals(TwitterLoginFragment.class, screen.getSupportFragmentManager().findFragmentById(R.id.content).getClass());

		// the screens the app's other callers open through the extra
		Class<?>[] opened = { TwitterLoginFragment.class, BugsLoginFragment.class, PresetArticleActivity.class, SettingFragment.class };
		// Each extra value pairs with the screen at the same index in opened: 3, 4 and 6 open
		// their fragments and -1 falls back to SettingFragment.
		int[] extras = { 3, 4, 6, -1 };
		for (int i = 0; i < extras.length; i++) {
			Intent intent = new Intent(app, SettingMainActivity.class).putExtra("goFragment", extras[i]);
			Fragment shown = Robolectric.buildActivity(SettingMainActivity.class, intent).setup().get().getSupportFragmentManager().findFragmentById(R.id.content);
			assertEquals(opened[i], shown.getClass());
		}
	}

	@Test
	public void withoutThePlayerServiceTheBluetoothKeyIsStoredAndALanguageApplies() throws Exception {
		AndroidHost host = new AndroidHost();
		SettingFragment settings = openSettingsTab(host);
		// With the player service unbound, the Bluetooth row must still store its flag in the
		// preferences.
		settings.remoteControlHolder.unbindService(); // the player service not connected (yet)
		tap(host, settings, "key_others_bluetooth");
		assertFalse(AlsongUtils.getPreferences(app).getBoolean("useBluetoothKey", true));
		tap(host, settings, "key_setting_language");
		// Choice 5 of the language list is stored as index 5.
		pick(host, 5);
		assertEquals(5, AlsongUtils.getLanguageIndex(app));
	}

	@Test
	public void aLanguageChoiceIsAppliedAndKeptOverTheDevicesLocale() throws Exception {
		AndroidHost host = new AndroidHost();
		SettingFragment settings = openSettingsTab(host);

		tap(host, settings, "key_setting_language");
		pick(host, 5);
		assertEquals(5, AlsongUtils.getLanguageIndex(app));
		// Index 5 applies Locale.KOREAN to the app's configuration.
		assertEquals(Locale.KOREAN, app.getResources().getConfiguration().locale);
		// finishing the tab's screen finishes the tab shell it runs in; the screen starts again on its own
		assertTrue(settings.getActivity().getParent().isFinishing());
		// The language change finishes the tab shell and starts SettingMainActivity again.
		assertEquals(SettingMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the device's language changes: Android updates the configuration and tells the app
		RuntimeEnvironment.setQualifiers("fr");
		app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		host.idle();
		assertEquals(Locale.KOREAN, app.getResources().getConfiguration().locale);
	}
}
