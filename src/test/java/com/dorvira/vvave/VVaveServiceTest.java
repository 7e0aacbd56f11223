/*
 * Creates VVaveService under Robolectric, binds it, and calls it both through VVaveActionProxy and
 * through VVaveActionStub.asInterface on the same binder. Each test checks the integer each call
 * returns and then what startStatistics and saveData wrote for the preset, read back either by the
 * saved helper or by loading a StatisticsStore. Later tests reach the service through the app's
 * settings tab and check how it behaves without a device id.
 */
package com.dorvira.vvave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.setting.PresetArticleActivity;
import com.dorvira.alsongkpop.ui.setting.SettingFragment;
import com.dorvira.alsongkpop.ui.setting.SettingFragmentTest;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.vvave.service.statistics.StatisticsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class VVaveServiceTest {
	/**
	 * Return value for a refused call, such as a second preset or a negative one.
	 */
	private static final int REJECTED = -2147479295;

	private Application app;
	private IBinder binder;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Statistics only start once the device has an ANDROID_ID, so one is set before the
		// service is created.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd");
		VVaveService service = Robolectric.buildService(VVaveService.class).create().get();
		binder = service.onBind(new Intent(app, VVaveService.class));
	}

	/**
	 * The saved statistics file as "starts location", then "key count duration" per action, waiting
	 * for the thread startStatistics starts to write it.
	 */
	private String saved(int presetId) throws Exception {
		File file = app.getFileStreamPath("vvave_statistics_" + presetId + ".dat");
		// Polls up to 100 times, 20 ms apart, about 2 s; a missing or half-written file throws
		// IOException and the loop tries again.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
				// The first int, the UTF after the location and the int-long pairs are skipped;
				// only the start count, the location and each action's key, count and duration go
				// into the text.
				in.readInt();
				StringBuilder text = new StringBuilder(in.readInt() + " " + in.readUTF());
				in.readUTF();
				for (int n = in.readInt(); n > 0; n--) {
					in.readInt();
					in.readLong();
				}
				for (int n = in.readInt(); n > 0; n--)
					text.append(", " + in.readUTF() + " " + in.readLong() + " " + in.readLong());
				return text.toString();
			} catch (IOException stillWriting) {
			}
		}
		throw new AssertionError("statistics never saved");
	}

	@Test
	public void callsThroughTheProxyArriveInOrderAndReturnTheResult() throws Exception {
		IVVaveAction remote = new VVaveActionProxy(binder);

		assertEquals(0, remote.startStatistics(7, "home"));
		assertEquals("1 home", saved(7));
		assertEquals(0, remote.recordStatistic(7, 3, 5, 1200, 2, "tab"));
		// Preset 7 has already started, so a call for preset 8 is refused.
		assertEquals(REJECTED, remote.recordStatistic(8, 3, 5, 1200, 2, "tab"));
		assertEquals(0, remote.suppressDays(7, 4, 0, 1, 2));
		assertEquals(0, remote.saveData());

		// recordStatistic(7, 3, 5, 1200, 2, "tab") is saved under key 3:5:tab with count 2 and
		// duration 1200.
		assertEquals("1 home, 3:5:tab 2 1200", saved(7));
		StatisticsStore store = new StatisticsStore(app, 7);
		store.load();
		// The suppression recorded for 4 is the only later date after saveData.
		assertEquals(new HashSet<Integer>(Arrays.asList(4)), store.laterDates.keySet());
	}

	@Test
	public void onlyTheFirstPresetStartsAndOnlyTheFirstWordOfTheLocationIsKept() throws Exception {
		IVVaveAction action = VVaveActionStub.asInterface(binder);

		// Only "seoul" of "seoul gangnam" is saved as the location, and preset 8 is refused once 7
		// has started.
		assertEquals(0, action.startStatistics(7, "seoul gangnam"));
		assertEquals(REJECTED, action.startStatistics(8, "busan"));
		assertEquals("1 seoul", saved(7));
		// A refused start writes no file for its preset.
		assertFalse(app.getFileStreamPath("vvave_statistics_8.dat").exists());
	}

	@Test
	public void saveDataDropsSuppressionsThatHavePassed() throws Exception {
		IVVaveAction action = VVaveActionStub.asInterface(binder);
		action.startStatistics(7, "home");
		saved(7);

		// Last arguments -1, 0 and 2: after saveData only the entry given 2 is left, so those
		// given -1 and 0 count as passed.
		action.suppressDays(7, 3, 0, 1, -1);
		action.suppressDays(7, 4, 0, 1, 0);
		action.suppressDays(7, 5, 0, 1, 2);
		// only show type 1 records a suppression
		action.suppressDays(7, 6, 0, 2, 2);
		action.saveData();

		StatisticsStore store = new StatisticsStore(app, 7);
		store.load();
		assertEquals(new HashSet<Integer>(Arrays.asList(5)), store.laterDates.keySet());
	}

	@Test
	public void theTabShellStartsTheAppsStatisticsAndTheNoticeOpensAtItsPresetsAddress() throws Exception {
		AndroidHost host = new AndroidHost();
		host.wifi(false);
		AlsongUtils.setMobileDataAllowed(app, true);
		// Opening the settings tab with Wi-Fi off and mobile data allowed starts statistics for
		// preset 269, saved with location 1.0.
		SettingFragment settings = SettingFragmentTest.openSettingsTab(host);
		assertEquals("1 1.0", saved(269));

		SettingFragmentTest.tap(host, settings, app.getString(R.string.key_notice_title));
		host.settle(200);
		PresetArticleActivity notice = (PresetArticleActivity) settings.getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
		// The notice page's address carries the same preset 269.
		assertEquals("http://wapi.service.example/article/get/html?preset=269", shadowOf(notice.webView).getLastLoadedUrl());
	}

	@Test
	public void startStatisticsRefusesANegativePresetAndFailsUntilTheDeviceHasAnId() throws Exception {
		IVVaveAction action = VVaveActionStub.asInterface(binder);
		// A negative preset is refused before the device id is looked at.
		assertEquals(REJECTED, action.startStatistics(-1, "home"));

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		// Without an ANDROID_ID the call fails with a different code; restoring the id makes the
		// same call succeed, so the failure does not stick.
		assertEquals(-2147475451, action.startStatistics(7, "home"));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd");
		assertEquals(0, action.startStatistics(7, "home"));
		assertEquals("1 home", saved(7));
	}
}
