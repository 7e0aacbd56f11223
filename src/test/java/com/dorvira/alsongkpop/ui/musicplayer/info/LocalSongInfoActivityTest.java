/*
 * Checks LocalSongInfoActivity, the info screen for songs played from files. The first test opens
 * it from the player's menu and checks that its File tab lists the file's details, while the
 * Artist and Video tabs load web searches. The second builds the screen without Wi-Fi to check the
 * mobile-data dialog, and checks that a screen without a song closes. tabAddress is shared with
 * BugsSongInfoActivityTest.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.webview.BaseWebFragment;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.FragmentTab;
import com.dorvira.alsongkpop.views.TabInfo;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocalSongInfoActivityTest {
	/** Taps the tab and returns the address its web view was asked for (null when the tab is not selected). */
	static String tabAddress(AndroidHost host, FragmentTab screen, int index) {
		// screen.tabs holds TabInfo entries in display order: index 0 is the first tab after the
		// title, index 2 the video tab.
		TabInfo tab = (TabInfo) screen.tabs.get(index);
		tab.view.performClick();
		host.idle();
		// A tap that did not select the tab, such as one waiting on the mobile-data dialog, gives
		// null and not the address from an earlier load.
		return tab.view.isSelected() ? shadowOf(((BaseWebFragment) tab.fragment).webView).getLastLoadedUrl() : null;
	}

	@Test
	public void thePlayersMenuShowsTheSongsFileAndSearchesTheWebForItsArtistAndVideos() throws Exception {
		StandInServer.start();
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		// This form of PlayFromList.play needs no shell argument; it still returns the player
		// showing Night Drive.
		MusicPlayerActivity player = PlayFromList.play(host, "Night Drive");
		host.settle(1000);
		((Toolbar) player.findViewById(R.id.player_toolbar)).getMenu().performIdentifierAction(R.id.player_content_info, 0);
		host.idle();
		LocalSongInfoActivity info = host.startNext(LocalSongInfoActivity.class, player);
		host.idle();

		List<String> shown = AndroidHost.textsShown(info);
		// The first nine texts pair each label with its value after the title and tab names; texts
		// 9 and 10 are left unchecked.
		assertEquals(Arrays.asList("Song info", "File", "Artist", "Video", "Title", "Night Drive", "Other Artist", "Play time", "0:11"), shown.subList(0, 9));
		// The expected path is resolved against the working directory, as the library's paths are.
		String path = new File("stubs/media/Other Artist/03 Night Drive.mp3").getAbsolutePath();
		assertEquals(Arrays.asList("Track", "1", "Format", "audio/mpeg", "File size", "11.9 KB", "File path", path), shown.subList(11, 19));
		// The artist tab searches Google for the artist name, and the video tab searches YouTube
		// for the title.
		assertEquals("https://www.google.com/search?q=Other+Artist", tabAddress(host, info, 1));
		assertEquals("http://m.youtube.com/results?q=Night+Drive", tabAddress(host, info, 2));
	}

	@Test
	public void theWebTabsAskBeforeUsingMobileDataAndAScreenWithoutASongCloses() throws Exception {
		AndroidHost host = new AndroidHost();
		host.wifi(false);
		MusicElement song = new MusicElement();
		// The file does not exist, and the title's apostrophe and ampersand test how the search
		// query is built.
		song.songId = "/nowhere/gone.mp3";
		song.title = "Rock 'n' Roll & Co";
		song.artist = "Band";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalSongInfoActivity.class).putExtra("item", (Parcelable) song);
		LocalSongInfoActivity info = Robolectric.buildActivity(LocalSongInfoActivity.class, intent).setup().get();

		// no Wi-Fi and mobile data not allowed: the tab stays until the dialog allows it
		assertEquals(null, tabAddress(host, info, 2));
		((MaterialDialog) ShadowDialog.getLatestDialog()).a(DialogAction.POSITIVE).performClick();
		// The positive answer stores mobile data as allowed, selects the waiting tab and loads its
		// search.
		host.idle();
		assertTrue(AlsongUtils.isMobileDataAllowed(info));
		assertTrue(((TabInfo) info.tabs.get(2)).view.isSelected());
		assertEquals("http://m.youtube.com/results?q=Rock++n++Roll+++Co", shadowOf(((BaseWebFragment) ((TabInfo) info.tabs.get(2)).fragment).webView).getLastLoadedUrl());

		// Built with no item extra, the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(LocalSongInfoActivity.class).setup().get().isFinishing());
	}
}
