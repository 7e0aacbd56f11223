/*
 * Drives the music video screen the way a user reaches it: the app is opened on its third tab, the
 * store page's music video link is fired through the page's script bridge, and the test waits for
 * the screen's lookup task to finish before reading what the video view plays and which popups
 * show. Every test calls openStore first, which resets the session and music database singletons
 * and fills the storeTab field that watch reads. A paid answer from the service is switched on per
 * test with MusicSite.setPass, and the @After hook switches it off again.
 */
package com.dorvira.alsongkpop.ui.bugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver;
import com.dorvira.alsongkpop.service.SongLoaderThreadTest;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.webview.WebScriptInterface;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.utils.bugs.BugsLoginManager;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.AndroidHost;
import standin.server.MusicSite;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BugsMusicVideoActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both fields stay null until openStore runs, so watch and the tests must come after it.
	 */
	private AndroidHost host;
	private Activity storeTab;

	@After
	public void unpaid() {
		// Runs after every test, so a test that turns the paid pass on cannot hand a paid answer
		// to the next one.
		MusicSite.setPass(null);
	}

	/**
	 * A null account skips the login, which leaves the session logged out for tests that check the
	 * logged-out path.
	 */
	private void openStore(String account) throws Exception {
		StandInServer.start();
		// Resetting before the launch means the app starts without the login state or database of
		// an earlier test.
		Singletons.reset(BugsSession.class);
		Singletons.reset(MusicDatabase.class);
		host = new AndroidHost();
		host.wifi(true);
		// Wifi is on here, unlike the local tab tests, and the launch waits up to 10000 ms.
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		// The login runs after the launch, so it goes into the session the running app uses.
		if (account != null)
			BugsLoginManager.getInstance().login(account, "word-of-pass");
		shell.getTabHost().setCurrentTab(2);
		// The settle lets the tab's content load before its activity is read and kept as storeTab.
		host.settle(500);
		storeTab = shell.getCurrentActivity();
		// Launching and switching tabs queue started activities of their own; clearing them makes
		// host.startNext find the screen the video link starts rather than one of those.
		shadowOf(app).clearNextStartedActivities();
	}

	/** The store page's music video link, then the video screen until its check is done. */
	private BugsMusicVideoActivity watch(String videoId) throws Exception {
		WebView store = (WebView) storeTab.findViewById(R.id.song_info_webview);
		((WebScriptInterface) shadowOf(store).getJavascriptInterface("webInterface")).getMVByItem(videoId + "|A video");
		// The video screen is built from the intent the link started, with storeTab as the
		// activity that started it.
		BugsMusicVideoActivity video = host.startNext(BugsMusicVideoActivity.class, storeTab);
		// Waits up to 5000 ms for the screen's loadTask to reach FINISHED, so the checks that
		// follow see the outcome of the lookup.
		host.settleUntil(() -> video.loadTask.getStatus() == AsyncTask.Status.FINISHED, 5000);
		return video;
	}

	private static String popup(Activity video, int id) {
		View popup = video.findViewById(id);
		// Returns null when the popup view is not VISIBLE, otherwise its message; the info popup
		// keeps its text in lineInfoPopupText, and any other id is read from lineLoginPopupText.
		return popup.getVisibility() != View.VISIBLE ? null : ((TextView) popup.findViewById(id == R.id.InfoPopupView ? R.id.lineInfoPopupText : R.id.lineLoginPopupText)).getText().toString();
	}

	@Test
	public void aPaidVideoFromTheStorePlaysItsStream() throws Exception {
		openStore("listener");
		MusicSite.setPass(SongLoaderThreadTest.PAID_PASS); // the test's switch: the service answers a paid pass
		BugsMusicVideoActivity video = watch("7001");
		String stream = shadowOf(video.videoView).getVideoURIString();
		// The stream must be exactly the movie URL BugsApiClient builds for id 7001.
		assertEquals(new BugsApiClient().buildMovieUrl("7001"), stream);
		assertEquals(200, ((HttpURLConnection) new URL(stream).openConnection()).getResponseCode()); // the service serves it
		// START shows that playback was begun and not just given a URI.
		assertEquals(ShadowVideoView.START, shadowOf(video.videoView).getCurrentVideoState());
		assertNull(popup(video, R.id.InfoPopupView));
		assertNull(popup(video, R.id.LoginPopupView));
	}

	@Test
	public void aVideoLeftWhileItIsLookedUpIsLookedUpAgainOnReturn() throws Exception {
		openStore("listener");
		MusicSite.setPass(SongLoaderThreadTest.PAID_PASS);
		WebView store = (WebView) storeTab.findViewById(R.id.song_info_webview);
		((WebScriptInterface) shadowOf(store).getJavascriptInterface("webInterface")).getMVByItem("7001|A video");
		List<Runnable> held = new ArrayList<>(); // the lookups wait until the screen is back
		// Each AsyncTask's runnable is added to the list instead of being run, so the lookup
		// cannot end before the screen is left and brought back.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		BugsMusicVideoActivity video = host.startNext(BugsMusicVideoActivity.class, storeTab);
		host.home(List.of(video)); // left before the lookup ends
		host.backTo(video);
		// The default executor comes back before the held runnables are released, so any task
		// started from here on runs normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(lookup -> new Thread(lookup).start());
		// The null check stops the wait from failing while the screen has no task assigned.
		host.settleUntil(() -> video.loadTask != null && video.loadTask.getStatus() == AsyncTask.Status.FINISHED, 5000);
		assertEquals(new BugsApiClient().buildMovieUrl("7001"), shadowOf(video.videoView).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video.videoView).getCurrentVideoState());
	}

	@Test
	public void aVideoIsCheckedForLoginPassAndAdultRights() throws Exception {
		// No account: the video is looked up logged out.
		openStore(null);
		BugsMusicVideoActivity video = watch("7001");
		// The login popup carries the message line_popup_movie_login.
		assertEquals(app.getString(R.string.line_popup_movie_login), popup(video, R.id.LoginPopupView));
		assertTrue(shadowOf(video.videoView).getVideoURIString().contains("mv_id=7001")); // a preview still plays
		video.findViewById(R.id.lineLoginPopupClose).performClick(); // not asked to log in again

		// Logging in elsewhere makes the screen look the video up again: no pass.
		BugsLoginManager.getInstance().login("listener", "word-of-pass");
		app.sendBroadcast(new Intent(BugsInfoChangeReceiver.LOGIN));
		// Idling runs the broadcast's receivers before the wait for the new lookup begins.
		host.idle();
		host.settleUntil(() -> video.loadTask.getStatus() == AsyncTask.Status.FINISHED, 5000);
		// After the login the same message is shown in the info popup, while the service answers
		// without a pass.
		assertEquals(app.getString(R.string.line_popup_movie_login), popup(video, R.id.InfoPopupView));
		assertEquals(403, ((HttpURLConnection) new URL(shadowOf(video.videoView).getVideoURIString()).openConnection()).getResponseCode()); // no pass, no stream

		// Logging out looks it up again, and the login popup stays away: the pass popup still closes.
		BugsLoginManager.getInstance().api.logout();
		app.sendBroadcast(new Intent(BugsInfoChangeReceiver.LOGOUT));
		host.idle();
		host.settleUntil(() -> video.loadTask.getStatus() == AsyncTask.Status.FINISHED, 5000);
		assertNull(popup(video, R.id.LoginPopupView));
		video.findViewById(R.id.lineInfoPopupClose).performClick();
		assertNull(popup(video, R.id.InfoPopupView));

		// An adult video needs an adult-verified login.
		BugsLoginManager.getInstance().api.logout();
		// watch opens a second video screen, this time for id 7002.
		BugsMusicVideoActivity adult = watch("7002");
		assertEquals(app.getString(R.string.toast_want_auth_adult), ShadowToast.getTextOfLatestToast());
		// The adult check ends with a toast and the screen finishing, and no URI is ever given to
		// its video view.
		assertTrue(adult.isFinishing());
		assertNull(shadowOf(adult.videoView).getVideoURIString());
	}
}
