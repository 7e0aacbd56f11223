/*
 * Robolectric tests of the app's crash path and of its analytics hits. Both tests start the app
 * through AndroidHost with Wi-Fi off and wait for results by polling against a deadline. Hits
 * stands in the app's trackers map, so every hit the app sends is kept, and events picks them out
 * by category.
 */
package com.dorvira.alsongkpop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.google.android.gms.analytics.m;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class AlsongAndroidTest {
	private final AlsongAndroid app = (AlsongAndroid) RuntimeEnvironment.getApplication();

	/** Takes the place of the app's tracker and keeps the hits it is handed, each with the fields set before it. */
	static class Hits extends m {
		final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
		private final Map<String, String> fields = new HashMap<String, String>();

		@Override
		public void a(String key, String value) {
			fields.put(key, value);
		}

		@Override
		public void a(Map params) {
			// The fields set earlier are copied first, so any key the hit's own params also carry
			// is overwritten by the hit's value.
			Map<String, String> hit = new HashMap<String, String>(fields);
			hit.putAll(params);
			sent.add(hit);
		}

		/** The hits of the category, as "action label". */
		List<String> events(String category) {
			List<String> events = new ArrayList<String>();
			for (Map<String, String> hit : sent)
				if (category.equals(hit.get("&ec")))
					events.add(hit.get("&ea") + " " + hit.get("&el"));
			return events;
		}
	}

	/** The next test's application starts ACRA anew, as the app's next process would. */
	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
	}

	@Test
	public void anUncaughtExceptionShowsTheToastStartsTheMailReportThenEndsTheApp() throws Exception {
		AndroidHost host = new AndroidHost();
		host.wifi(false);
		host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });

		// Calls the installed default handler directly on the test thread instead of throwing, so
		// the test keeps running to see what the handler starts.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("lost the playlist"));
		Intent mail = null;
		// Polls for up to 10 s in 20 ms steps; if nothing is started, mail stays null and
		// mail.getAction below throws.
		for (long end = System.currentTimeMillis() + 10000; mail == null && System.currentTimeMillis() < end; Thread.sleep(20))
			mail = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getString(R.string.app_crashed), ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "crashreports@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("com.dorvira.alsongkpop Crash Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String report = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(report, report.startsWith("APP_VERSION_CODE=1\nAPP_VERSION_NAME=1.0\n"));
		assertTrue(report, report.contains("STACK_TRACE=java.lang.IllegalStateException: lost the playlist"));

		// Once the toast has been up for its time, the app ends its process.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Moves the main looper's clock ahead 3 s so messages delayed for the toast's time can
		// run; the kill is then awaited for up to 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (long end = System.currentTimeMillis() + 5000; !ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < end; )
			Thread.sleep(20);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theShellReportsItsScreenAndThePlaylistsTabItsCountsOnceADay() throws Exception {
		Hits hits = new Hits();
		((Map) ReflectionHelpers.getField(app, "trackers")).put(TrackerType.APP_TRACKER, hits);
		AndroidHost host = new AndroidHost();
		host.wifi(false);
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		// Index 0 requires that no other hit is sent before the shell's screen view.
		assertEquals(AlsongTabActivity.class.getName(), hits.sent.get(0).get("&cd"));
		assertEquals("screenview", hits.sent.get(0).get("&t"));

		shell.getTabHost().setCurrentTab(1);
		host.settleUntil(() -> !hits.events("PlayList_Count").isEmpty(), 5000);
		Map<String, String> count = hits.sent.stream().filter(hit -> "PlayList_Count".equals(hit.get("&ec"))).findFirst().get();
		// The count hit's action and value are joined the way events joins action and label, so
		// the two can be compared as one string.
		assertEquals("0_Playlist_Count 0", count.get("&ea") + " " + count.get("&ev"));
		shell.getTabHost().setCurrentTab(0);
		shell.getTabHost().setCurrentTab(1);
		host.settle(500);
		// Leaving the tab and coming back sends no second count on the same day, so exactly one
		// PlayList_Count event remains.
		assertEquals(1, hits.events("PlayList_Count").size());

		// Of the events without a value, only the skin setting's is sent (the start's own weekly
		// skin report, sent on Fridays, is set aside).
		hits.sent.clear();
		app.sendEventWithLabel("Setting", "Setting_Timer_Setting", "30");
		app.sendEventWithLabel("Setting", "Skin_Setting", "black");
		assertEquals("[Skin_Setting black]", hits.events("Setting").toString());
	}
}
