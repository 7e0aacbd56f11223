/*
 * Launches the app from its launcher intent and checks the work done during startup and the tab
 * shell that follows. Before launch, playlist 1 gets one path to a real file under stubs/media and
 * one path to nothing, and the AlsongDataUpdated flag is set. Startup must drop the missing path
 * and keep the real one. The test then checks the activity behind each of the four tabs, and
 * checks that the local tab's first list shows the three library songs in order.
 */
package com.dorvira.alsongkpop.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TabHost;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.ui.bugs.BugsWebActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.ui.playlist.NavigatePlaylistGroup;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class AlsongStartActivityTest {
	/**
	 * Only songId is set, and it carries the file path that playlistPaths later reads back.
	 */
	private static MusicElement song(String path) {
		MusicElement element = new MusicElement();
		element.songId = path;
		return element;
	}

	/**
	 * Opens the database, reads column 4 of every row in group 1, and closes both the cursor and
	 * the database. An empty group gives an empty list.
	 */
	private static List<String> playlistPaths(PlaylistDatabase database) {
		List<String> paths = new ArrayList<String>();
		database.openReadable();
		Cursor cursor = database.queryMusicsByGroup(1);
		while (cursor.moveToNext())
			paths.add(cursor.getString(4));
		cursor.close();
		database.close();
		return paths;
	}

	@Test
	public void theSplashPrunesPlaylistsThenTheTabShellListsTheMediaStoreSongs() throws Exception {
		AndroidHost host = new AndroidHost();
		// An absolute path to a file that exists, so pruning keeps it.
		String kept = new File("stubs/media/Sample Artist/01 Morning Walk.mp3").getAbsolutePath();
		PlaylistDatabase playlists = PlaylistDatabase.getInstance(RuntimeEnvironment.getApplication());
		playlists.insertPlaylist("Mine", 1);
		PlaylistElement playlist = new PlaylistElement();
		playlist.id = 1;
		// The second path names no file, so it is the one expected to be removed.
		playlists.addMusics(playlist, new ArrayList<MusicElement>(Arrays.asList(song(kept), song("/sdcard/Music/gone.mp3"))));
		// As after a media scan (MediaScannerReceiver), so the splash prunes.
		AlsongUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("AlsongDataUpdated", true).commit();

		// Launching through the launcher intent runs the startup step first, which must hand off
		// to the tab shell within the 10000 limit.
		Activity shell = host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });

		assertEquals(Arrays.asList(kept), playlistPaths(playlists));

		TabHost tabs = ((AlsongTabActivity) shell).getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		Class<?>[] tabActivities = { AlsongLocalTabActivity.class, NavigatePlaylistGroup.class, BugsWebActivity.class, SettingMainActivity.class };
		// Walks the tabs from last to first, so the loop ends on tab 0, whose list the rest of the
		// test reads.
		for (int i = tabActivities.length - 1; i >= 0; i--) {
			tabs.setCurrentTab(i);
			assertEquals(tabActivities[i], ((AlsongTabActivity) shell).getLocalActivityManager().getCurrentActivity().getClass());
		}

		// Gives the library query time to fill the list.
		host.settle(1000);
		// The local tab hosts activities of its own, so the list lives two activity managers down.
		Activity firstList = ((AlsongLocalTabActivity) ((AlsongTabActivity) shell).getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListView songs = (ListView) firstList.findViewById(R.id.TabListView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < songs.getAdapter().getCount(); i++)
			if (songs.getAdapter().getItem(i) != null) // section headers carry no song
				titles.add(((MusicElement) songs.getAdapter().getItem(i)).title);
		assertEquals(Arrays.asList("Morning Walk", "Night Drive", "River Song"), titles);
	}
}
