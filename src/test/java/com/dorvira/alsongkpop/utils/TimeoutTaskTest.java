/*
 * Exercises the app's update check. publish writes a version file into a temporary folder and
 * points UpdateSite at it through a system property. The tests launch AlsongTabActivity and read
 * the preferences where the check stores the published version code and the day it last ran. A
 * higher version brings up a dialog whose positive button opens the store page and finishes the
 * activity. The check waits for Wi-Fi and, on a given day, stores nothing new after its first run.
 */
package com.dorvira.alsongkpop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.c;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import androidx.test.platform.app.InstrumentationRegistry;
import standin.AndroidHost;
import standin.server.StandInServer;
import standin.server.UpdateSite;

@RunWith(RobolectricTestRunner.class)
public class TimeoutTaskTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Read after each step to see what the check stored.
	 */
	private final SharedPreferences prefs = AlsongUtils.getPreferences(app);

	/** The update site publishes a version: its version file, in a folder of the test's own. */
	private static void publish(int versionCode) throws Exception {
		File folder = Files.createTempDirectory("update").toFile();
		new File(folder, "alsong").mkdir();
		Files.write(new File(folder, "alsong/android_latest_version.xml").toPath(),
				("<version><versionCode>" + versionCode + "</versionCode></version>").getBytes(StandardCharsets.UTF_8));
		System.setProperty(UpdateSite.FOLDER_PROPERTY, folder.getPath());
	}

	private static long today() {
		// Whole days since the epoch in UTC, the unit updateVersionCheckedDate is kept in. One day
		// is 86400000 ms, so a clock of 172800000 ms gives 2.
		return System.currentTimeMillis() / 86400000;
	}

	@Test
	public void aNewerVersionOnTheUpdateSiteLeadsToTheStorePage() throws Exception {
		StandInServer.start();
		publish(2);
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		Activity shell = host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		host.settleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);

		// The latest dialog is cast to c so its positive button can be clicked.
		c update = (c) ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals(2, prefs.getInt("marketVersionCode", 0));
		assertEquals(today(), prefs.getLong("updateVersionCheckedDate", 0));
		update.a(DialogAction.POSITIVE).performClick();
		// The positive button starts a market: intent for the app's own package.
		assertEquals("market://details?id=com.dorvira.alsongkpop", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(shell.isFinishing());
	}

	@Test
	public void theCheckRunsOnWifiOnceADayAndTheSameVersionShowsNothing() throws Exception {
		StandInServer.start();
		System.clearProperty(UpdateSite.FOLDER_PROPERTY); // stubs/update: the version the app has
		AndroidHost host = new AndroidHost();
		host.wifi(false);
		Activity shell = host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		// Off Wi-Fi the launch runs no check, so no date is stored.
		assertEquals(0, prefs.getLong("updateVersionCheckedDate", 0));

		host.wifi(true);
		// A pause and resume makes the activity run the check again, now with Wi-Fi on.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);
		host.settleUntil(() -> prefs.getLong("updateVersionCheckedDate", 0) != 0, 10000);
		assertEquals(today(), prefs.getLong("updateVersionCheckedDate", 0));
		assertEquals(1, prefs.getInt("marketVersionCode", 0));
		// Version 1 is the app's own, so no dialog appears.
		assertNull(ShadowDialog.getLatestDialog());

		// a newer version published later the same day waits for the next day's check
		publish(2);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);
		host.settle(1000);
		assertEquals(1, prefs.getInt("marketVersionCode", 0));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
