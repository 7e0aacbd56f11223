/*
 * Checks how the playback service resolves a track picked on the store page before it plays. start
 * launches the app on Wi-Fi, optionally logs in, and switches to the store tab. play then hands a
 * track list to the page's JavaScript bridge, opens or refreshes the player screen, and waits
 * until the service holds the first track with its loader finished. Each test then checks the
 * track's sourceType, the popup the player shows and whether the media player runs.
 * MusicSite.setPass controls whether the server reports a paid pass, and the @After hook clears it
 * so no later test inherits one. Two tests turn Wi-Fi off to cover the mobile-data prompt and the
 * toast shown when no app screen is in front.
 */
package com.dorvira.alsongkpop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.ui.setting.Use3gDialog;
import com.dorvira.alsongkpop.ui.webview.WebScriptInterface;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.utils.bugs.BugsLoginManager;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.AndroidHost;
import standin.server.MusicSite;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SongLoaderThreadTest {
	/** The test's own paid pass, the part of the rights answer the stand-in takes from a test. */
	public static final String PAID_PASS = "\"product\":{\"name\":\"Unlimited streaming\"},"
			+ "\"stream\":{\"date_end\":\"20991231\",\"is_mobile_platform\":true}";
	private final Application app = RuntimeEnvironment.getApplication();
	private AndroidHost host;
	/**
	 * The tab activity. play reaches the store page's WebView through its current tab.
	 */
	private AlsongTabActivity shell;
	/**
	 * The controller is kept so that later plays pause and resume the same player instance with a
	 * new intent, rather than building another one.
	 */
	private ActivityController<MusicPlayerActivity> playerScreen;
	/**
	 * Null until the first play, which is how play decides between building the screen and reusing
	 * it.
	 */
	private MusicPlayerActivity player;

	@After
	public void unpaid() {
		MusicSite.setPass(null);
	}

	/** The app from its start, on Wi-Fi, logged in to the streaming service if an account is given. */
	private void start(String account) throws Exception {
		StandInServer.start();
		// Clears the session singleton, so a login from an earlier test does not carry into this
		// one.
		Singletons.reset(BugsSession.class);
		host = AlsongServiceKpopTest.newHost();
		host.wifi(true);
		shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		if (account != null)
			BugsLoginManager.getInstance().login(account, "word-of-pass");
		// Tab index 2 is the store web tab, following the tab order the start activity test
		// checks.
		shell.getTabHost().setCurrentTab(2);
		host.settle(500);
		// Empties the queue of started activities, so the next intent play reads is the player's.
		shadowOf(app).clearNextStartedActivities();
	}

	/** The store page's play button: the tracks (id|title|artist|image|length) go to the bridge, the first one plays. */
	private void play(String... tracks) throws Exception {
		WebView store = (WebView) shell.getCurrentActivity().findViewById(R.id.song_info_webview);
		((WebScriptInterface) shadowOf(store).getJavascriptInterface("webInterface")).getTrackByItem("0|||" + String.join("||", tracks));
		host.settle(100); // the service takes the new list
		Intent next = shadowOf(app).getNextStartedActivity();
		if (player == null)
			player = (playerScreen = Robolectric.buildActivity(MusicPlayerActivity.class, next).setup()).get();
		else
			playerScreen.pause().newIntent(next).resume(); // the player in front (single top) gets it
		host.settle(100);
		AlsongServiceKpop service = AlsongServiceKpopTest.service();
		// The track id is the text before the first '|'; for "30001|Morning Walk|..." that is
		// "30001".
		String id = tracks[0].substring(0, tracks[0].indexOf('|'));
		// Waits up to 5000 ms. It needs the service to hold that track and the scrobble task's
		// loader field to be null, and accepts either playState 4 or paused, so refused streams
		// also end the wait.
		host.settleUntil(() -> service.player.getElement() != null && id.equals(service.player.getElement().songId)
				&& ReflectionHelpers.getField(service.scrobbleTask, "loader") == null && (service.playState == 4 || service.paused), 5000);
	}

	private static String sourceType() {
		// Reads the type the service stored on the current element, such as "streaming" or
		// "streaming_noPayment".
		return AlsongServiceKpopTest.service().player.getElement().sourceType;
	}

	private String popup(int id) {
		View popup = player.findViewById(id);
		// Returns null when the popup is hidden; otherwise returns the text of its first child,
		// which must be a TextView.
		return popup.getVisibility() != View.VISIBLE ? null : ((TextView) ((ViewGroup) popup).getChildAt(0)).getText().toString();
	}

	@Test
	public void aPaidStreamPlaysThroughTheStreamAddress() throws Exception {
		start("listener");
		MusicSite.setPass(PAID_PASS); // the test's switch: the service answers a paid pass
		play("30001|Morning Walk|Sample Artist|null|0:19");

		AlsongServiceKpop service = AlsongServiceKpopTest.service();
		assertEquals("streaming", sourceType());
		assertEquals("Sample Artist", service.player.getElement().artist); // from the track info
		// The data source on the underlying media player is the address the API client builds for
		// the same element, so the audio came from the stream address.
		assertEquals(DataSource.toDataSource(new BugsApiClient().getStreamUrl(service.player.getElement())),
				shadowOf(service.player.player).getDataSource());
		assertTrue(service.player.player.isPlaying());
		assertEquals("Morning Walk", ((TextView) player.findViewById(R.id.MusicPlayerTitle)).getText().toString());
		// Both popups are hidden when login and pass are both in place.
		assertEquals(null, popup(R.id.InfoPopupView));
		assertEquals(null, popup(R.id.LoginPopupView));
	}

	@Test
	public void aStreamIsCheckedForLoginPassAndTrackRightsBeforeItPlays() throws Exception {
		start(null);
		play("30001|Morning Walk|Sample Artist|null|0:19");
		assertEquals("streaming_not_login", sourceType());
		assertEquals("Log in to play full songs.", popup(R.id.LoginPopupView));
		// The login button on the popup opens the settings screen, with goFragment set to 4.
		player.findViewById(R.id.lineLoginPopupLoginButton).performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingMainActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(4, login.getIntExtra("goFragment", -1));

		// An adult track needs an adult-verified login: it does not play.
		play("30002|River Song|Sample Artist|null|0:15");
		// Without an adult-verified login, the service shows the toast and stays paused instead of
		// loading the track.
		assertEquals(app.getString(R.string.toast_want_auth_adult), ShadowToast.getTextOfLatestToast());
		assertTrue(AlsongServiceKpop.isPaused(AlsongServiceKpopTest.service()));

		// Logged in, the rights answer that there is no pass.
		BugsLoginManager.getInstance().login("listener", "word-of-pass");
		play("30001|Morning Walk|Sample Artist|null|0:19");
		// Logged in but without a pass, since no MusicSite.setPass ran in this test.
		assertEquals("streaming_noPayment", sourceType());
		assertEquals("A streaming pass is needed to play this song. Tap to buy one.", popup(R.id.InfoPopupView));
		assertFalse(AlsongServiceKpopTest.service().player.isPlaying()); // the service refuses the stream without a pass

		// A track the rights holder keeps for premium passes is held back.
		play("30003|Night Drive|Other Artist|null|0:11");
		// The rights answer for 30003 holds the track back, and the info popup says so.
		assertEquals("streaming_holdback", sourceType());
		assertEquals("This song cannot be streamed at the rights holder's request.", popup(R.id.InfoPopupView));
	}

	@Test
	public void onMobileDataTheUserIsAskedFirst() throws Exception {
		start("listener");
		MusicSite.setPass(PAID_PASS);
		play("30001|Morning Walk|Sample Artist|null|0:19", "30003|Night Drive|Other Artist|null|0:11");
		host.wifi(false); // mobile data only, not allowed in the settings
		// Putting the player in front lets the service ask through the Use3gDialog screen.
		host.inFront(player);
		AlsongServiceKpopTest.service().playNextSong();
		host.settle(300);
		assertEquals(Use3gDialog.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
		// Builds the dialog activity from the queued intent, with the player as its parent.
		// Nothing plays while it waits for an answer.
		Use3gDialog ask = host.startNext(Use3gDialog.class, player);
		assertFalse(AlsongServiceKpopTest.service().player.player.isPlaying());

		((MaterialDialog) ShadowDialog.getLatestDialog()).a(DialogAction.POSITIVE).performClick();
		host.settleUntil(() -> AlsongServiceKpopTest.service().playState == 4 && "Night Drive".equals(AlsongServiceKpopTest.service().player.getElement().title), 5000);
		assertTrue(ask.isFinishing());
		assertTrue(AlsongUtils.isMobileDataAllowed(app));
		assertEquals("Other Artist", AlsongServiceKpopTest.service().player.getElement().artist);
		assertTrue(AlsongServiceKpopTest.service().player.player.isPlaying());
	}

	@Test
	public void onMobileDataWithNoScreenOfTheAppInFrontTheServiceMovesOn() throws Exception {
		start("listener");
		MusicSite.setPass(PAID_PASS);
		play("30001|Morning Walk|Sample Artist|null|0:19", "30003|Night Drive|Other Artist|null|0:11");
		host.wifi(false); // mobile data only, not allowed; the app has no task of its own
		// An empty task list means no app screen is in front, so the service shows a toast instead
		// of asking.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of());
		AlsongServiceKpopTest.service().playNextSong();
		host.settle(300);
		assertEquals(app.getString(R.string.toast_want_bugs_network_on), ShadowToast.getTextOfLatestToast());
	}
}
