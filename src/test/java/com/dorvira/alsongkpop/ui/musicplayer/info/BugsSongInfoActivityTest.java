/*
 * Checks BugsSongInfoActivity, the song info screen for streamed songs. The first test plays a
 * song through the store tab's web page bridge, opens the info screen from the player's menu, and
 * reads the address each tab loads with tabAddress from LocalSongInfoActivityTest. The second
 * builds the screen directly from a MusicElement, to check tabs for a song without ids and that a
 * song that is not streamed, or no song at all, closes the screen.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import static com.dorvira.alsongkpop.ui.musicplayer.info.LocalSongInfoActivityTest.tabAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.webview.BugsWebFragment;
import com.dorvira.alsongkpop.ui.webview.WebScriptInterface;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.TabInfo;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Arrays;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BugsSongInfoActivityTest {
	@Test
	public void thePlayersMenuShowsTheAlbumArtistAndVideoTabsOfAStreamedSong() throws Exception {
		StandInServer.start();
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		AlsongUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("show_floating_help", true).commit();
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		// Tab 2 is the store, whose current activity holds the song_info_webview the page script
		// runs in.
		shell.getTabHost().setCurrentTab(2);
		host.settle(500);
		// the store's page plays a song through the bridge the store tab gives it
		Activity store = shell.getCurrentActivity();
		// Takes the object registered under webInterface, the name page script calls, so the test
		// can make the call a page would.
		WebScriptInterface page = (WebScriptInterface) shadowOf((WebView) store.findViewById(R.id.song_info_webview)).getJavascriptInterface("webInterface");
		// The item is URL-encoded in UTF-8 first, as the page passes it; its fields include the
		// title, artist and play time the player later shows.
		page.getTrackByItem(URLEncoder.encode("0|||30001|Morning Walk|Sample Artist|http://music.example/30001.jpg|0:19", "UTF-8"));
		host.settle(500);
		// Takes the player activity that the bridge call started.
		MusicPlayerActivity player = host.startNext(MusicPlayerActivity.class, store);
		host.settle(1000);

		((Toolbar) player.findViewById(R.id.player_toolbar)).getMenu().performIdentifierAction(R.id.player_content_info, 0);
		host.idle();
		BugsSongInfoActivity info = host.startNext(BugsSongInfoActivity.class, player);
		host.settle(500);
		// The first four texts are the screen title followed by the three tab names.
		assertEquals(Arrays.asList("Song info", "Album", "Artist", "Video"), AndroidHost.textsShown(info).subList(0, 4));
		// the album and artist ids come from the streaming service's track info
		assertTrue(((TabInfo) info.tabs.get(0)).view.isSelected());
		// tabAddress taps the tab before reading it, so tabs 0 and 1 each load their page with the
		// id from the track info.
		assertEquals("http://music-info.example/android38/info/album.htm?id=4001", tabAddress(host, info, 0));
		assertEquals("http://music-info.example/android38/info/artist.htm?id=5001", tabAddress(host, info, 1));
		// The artist tab's web view gets the same webInterface bridge as the store page.
		assertNotNull(shadowOf(((BugsWebFragment) ((TabInfo) info.tabs.get(1)).fragment).webView).getJavascriptInterface("webInterface"));
		// The video tab searches by title, with spaces encoded as '+'.
		assertEquals("http://m.youtube.com/results?q=Morning+Walk", tabAddress(host, info, 2));
	}

	@Test
	public void aSongWithoutIdsGetsEmptyPagesAndOnlyAStreamedSongHasTheScreen() throws Exception {
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		MusicElement song = new MusicElement();
		// The streaming source type is what lets the screen stay open. The artist id is empty, and
		// the album id is never set.
		song.sourceType = "streaming";
		song.title = "Don't Stop";
		song.artistId = "";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BugsSongInfoActivity.class).putExtra("item", (Parcelable) song);
		BugsSongInfoActivity info = Robolectric.buildActivity(BugsSongInfoActivity.class, intent).setup().get();
		host.settle(300);
		// Without ids, the album and artist tabs load an empty address, while the video search
		// still uses the title.
		assertEquals("", tabAddress(host, info, 0));
		assertEquals("", tabAddress(host, info, 1));
		assertEquals("http://m.youtube.com/results?q=Don%60+t+Stop", tabAddress(host, info, 2));

		song.sourceType = "audio/mpeg";
		// The same intent with an audio/mpeg source type finishes the screen during setup, and so
		// does an intent without any item extra.
		assertTrue(Robolectric.buildActivity(BugsSongInfoActivity.class, intent.putExtra("item", (Parcelable) song)).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(BugsSongInfoActivity.class).setup().get().isFinishing()); // no song at all
		host.settle(300);
	}
}
