package com.dorvira.alsongkpop.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.menus.SelectPlaylistForAdd;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.bugs.BugsMusicVideoActivity;
import com.dorvira.alsongkpop.ui.bugs.BugsWebActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BugsWebFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AndroidHost host;
	private WebView store;

	private WebScriptInterface openStore() throws Exception {
		StandInServer.start();
		// A reset MusicDatabase means the playlist size checked later counts only songs added by
		// this test.
		Singletons.reset(MusicDatabase.class);
		host = new AndroidHost();
		host.wifi(true);
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		shell.getTabHost().setCurrentTab(2);
		host.settle(500);
		assertTrue(shell.getCurrentActivity() instanceof BugsWebActivity);
		store = (WebView) shell.getCurrentActivity().findViewById(R.id.song_info_webview);
		// Activities started while the app launched are cleared so next sees only those the bridge
		// starts.
		shadowOf(app).clearNextStartedActivities();
		return (WebScriptInterface) shadowOf(store).getJavascriptInterface("webInterface");
	}

	/**
	 * Takes the next started intent and fails unless it targets the given activity class.
	 */
	private Intent next(Class<?> type) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void theStoreTabAsksForTheStoreAndItsLinksReachTheBridge() throws Exception {
		WebScriptInterface bridge = openStore();
		assertEquals(BugsWebFragment.BUGS_URL, shadowOf(store).getLastLoadedUrl());
		assertNotNull(bridge);
		assertTrue(store.getSettings().getJavaScriptEnabled());

		// The page's add:// links call the bridge, whose methods a page may call (API 17+).
		WebViewClient client = shadowOf(store).getWebViewClient();
		for (String action : new String[] { "getInputByItem", "getTrackByItem", "getMVByItem", "nowplaying", "notice", "login", "rightbugs" }) {
			assertTrue(client.shouldOverrideUrlLoading(store, "add://" + action));
			assertTrue(shadowOf(store).getLastLoadedUrl().startsWith("javascript:webInterface." + action + "("));
			for (Method method : WebScriptInterface.class.getMethods())
				if (method.getName().equals(action))
					assertNotNull(action, method.getAnnotation(JavascriptInterface.class));
		}
	}

	@Test
	public void theBridgesCallsAct() throws Exception {
		WebScriptInterface bridge = openStore();
		// Records are separated by "||" and their fields by "|": id, title, artist, a null field
		// and an m:ss length. Traced: two records give two songs, and the second's "0:11" becomes
		// the duration "11000" (milliseconds).
		bridge.getInputByItem("30001|Morning Walk|Sample Artist|null|0:19||30003|Night Drive|Other Artist|null|0:11");
		ArrayList<MusicElement> songs = next(SelectPlaylistForAdd.class).getParcelableArrayListExtra("BugsSongList");
		assertEquals(2, songs.size());
		assertEquals("30003", songs.get(1).songId);
		assertEquals("streaming", songs.get(1).sourceType);
		assertEquals("11000", songs.get(1).duration);

		// The chosen track id arrives as the int 30003, and after settling the player's playlist
		// holds both records.
		bridge.getTrackByItem("1|||30001|Morning Walk|Sample Artist|null|0:19||30003|Night Drive|Other Artist|null|0:11");
		assertEquals(30003, next(MusicPlayerActivity.class).getIntExtra("track_id", -1));
		host.settle(200);
		assertEquals(2, AlsongAndroid.getInstance().playerService.service.getPlaylist().size());
		// an entry before the chosen one lacks fields and is left out: the chosen song still plays
		bridge.getTrackByItem("1|||30001|Morning Walk||30003|Night Drive|Other Artist|null|0:11");
		assertEquals(30003, next(MusicPlayerActivity.class).getIntExtra("track_id", -1));

		// The movie id is the first field; "0" yields the error toast instead of a started screen.
		bridge.getMVByItem("7001|Morning Walk");
		assertEquals("7001", next(BugsMusicVideoActivity.class).getStringExtra(BugsMusicVideoActivity.EXTRA_MOVIE_ID));
		bridge.getMVByItem("0");
		assertEquals(app.getString(R.string.bugs_movie_unknow_error), ShadowToast.getTextOfLatestToast());

		// login and notice start SettingMainActivity with goFragment 4 and 6, the values that open
		// the login and notice screens in SettingFragmentTest.
		bridge.login();
		assertEquals(4, next(SettingMainActivity.class).getIntExtra("goFragment", -1));
		bridge.notice();
		assertEquals(6, next(SettingMainActivity.class).getIntExtra("goFragment", -1));
		bridge.nowplaying();
		assertTrue(next(MusicPlayerActivity.class).getBooleanExtra("isFromAlsongHome", false));
	}
}
