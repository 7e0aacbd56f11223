/*
 * Exercises the list actions of the local library sub-tabs: a tap, a long-press menu on a song or
 * on a group, and the floating add button with its item picker. start() saves one playlist,
 * "Mine", launches the app with wifi off and returns the all-songs list; each test then follows
 * the app's dialogs and screens and checks the intent that opens the player, the player service's
 * playlist, the rows in "Mine" and, for a delete, the file and its media store row. One test
 * points the alsong.music property at a temporary copy of the samples, and the @After hook clears
 * it.
 */
package com.dorvira.alsongkpop.ui.local;

import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.menus.SelectItemsForAdd;
import com.dorvira.alsongkpop.menus.SelectPlaylistForAdd;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class AbstractTabActivityTest {
	/**
	 * Set by start(), which every test calls first.
	 */
	private AndroidHost host;
	private AlsongTabActivity shell;

	@After
	public void useTheSamples() {
		// Clears the folder one test sets, so tests after it do not read that temporary copy.
		System.clearProperty("alsong.music");
	}

	/** Starts the app on the all-songs list, with one saved playlist, "Mine". */
	private TabShowAllActivity start() throws Exception {
		// Both singletons are reset before their first use here, so insertPlaylist and the
		// launched app work with instances made for this test.
		Singletons.reset(MusicDatabase.class);
		Singletons.reset(PlaylistDatabase.class);
		host = new AndroidHost();
		host.wifi(false); // no update check
		// The playlist is saved before the launch, so the picker lists it; the 1 passed here is
		// the same group number playlist() queries.
		PlaylistDatabase.getInstance(RuntimeEnvironment.getApplication()).insertPlaylist("Mine", 1);
		shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		host.settle(500);
		return (TabShowAllActivity) shown();
	}

	private AbstractTabActivity shown() {
		// Two levels of LocalActivityManager: the shell's current activity is the local tab
		// container, and that container's current activity is the sub-tab list on screen.
		return (AbstractTabActivity) ((AlsongLocalTabActivity) shell.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
	}

	private static Intent next() {
		// Each call takes the next started intent off the shadow application's queue, so two calls
		// return two different starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The file names in "Mine", sorted. */
	private static List<String> playlist() {
		PlaylistDatabase database = PlaylistDatabase.getInstance(RuntimeEnvironment.getApplication());
		List<String> paths = new ArrayList<String>();
		database.openReadable();
		// Reads the songs of group 1, the number "Mine" was saved with in start().
		Cursor cursor = database.queryMusicsByGroup(1);
		while (cursor.moveToNext())
			paths.add(new File(cursor.getString(4)).getName());
		cursor.close();
		database.close();
		// Sorting makes the result independent of the order songs were added in.
		Collections.sort(paths);
		return paths;
	}

	private static void choose(int row) {
		((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
	}

	/** Picks "Mine" in the playlist picker the app has just opened. */
	private SelectPlaylistForAdd pickMine(android.app.Activity requester) throws Exception {
		SelectPlaylistForAdd picker = host.startNext(SelectPlaylistForAdd.class, requester);
		host.settle(500);
		ListView playlists = (ListView) picker.findViewById(R.id.TabListView);
		// Row 0 is tapped; start() saves no other playlist than "Mine".
		playlists.performItemClick(null, 0, 0);
		host.settle(500);
		// The picker finishing shows that the pick was taken.
		assertTrue(picker.isFinishing());
		return picker;
	}

	@Test
	public void aTapHandsTheListToTheServiceAndOpensThePlayerOnThatSong() throws Exception {
		TabShowAllActivity songs = start();
		// Positions count the section head rows: head M at 0, Morning Walk at 1, head N at 2,
		// Night Drive at 3, which is why position 3 maps to elements index 1.
		songs.listView.performItemClick(null, 3, 3); // Night Drive, under the section heads M and N
		host.settle(500);

		Intent open = next();
		assertEquals(MusicPlayerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(((MusicElement) songs.elements.get(1)).trackId, open.getIntExtra("track_id", -1));
		assertEquals("Night Drive", ((MusicElement) songs.elements.get(1)).title);
		// The service is handed the whole shown list, not only the song that was tapped.
		assertEquals(Arrays.asList("Morning Walk", "Night Drive", "River Song"), titles(((AlsongAndroid) shell.getApplication()).playerService.service.getPlaylist()));
	}

	@Test
	public void aLongPressPlaysAddsToAPlaylistOrDeletesTheFile() throws Exception {
		// The delete removes a real file, so this test works on temporary copies of the three
		// samples instead of the shared ones.
		Path media = Files.createTempDirectory("media");
		for (String name : new String[] { "Sample Artist/01 Morning Walk.mp3", "Sample Artist/02 River Song.mp3", "Other Artist/03 Night Drive.mp3" }) {
			Files.createDirectories(media.resolve(name).getParent());
			Files.copy(new File("stubs/media", name).toPath(), media.resolve(name));
		}
		System.setProperty("alsong.music", media.toString());
		TabShowAllActivity songs = start();
		// Element 0 is Morning Walk, shown at list position 1 below head M; the long presses below
		// use position 1 for it.
		MusicElement morningWalk = (MusicElement) songs.elements.get(0);

		songs.listView.getOnItemLongClickListener().onItemLongClick(songs.listView, null, 1, 1);
		choose(0); // play: that song alone
		host.settle(500);
		assertEquals(morningWalk.trackId, next().getIntExtra("track_id", -1));
		// Playing from the menu replaces the service's playlist with that one song.
		assertEquals(Arrays.asList("Morning Walk"), titles(((AlsongAndroid) shell.getApplication()).playerService.service.getPlaylist()));

		songs.listView.getOnItemLongClickListener().onItemLongClick(songs.listView, null, 1, 1);
		choose(1); // add to a playlist
		pickMine(songs);
		assertEquals(Arrays.asList("01 Morning Walk.mp3"), playlist());

		songs.listView.getOnItemLongClickListener().onItemLongClick(songs.listView, null, 1, 1);
		choose(3); // delete, once confirmed
		((MaterialDialog) ShadowDialog.getLatestDialog()).a(DialogAction.POSITIVE).performClick();
		// A longer settle lets the delete finish its file, media store and playlist work.
		host.settle(1000);
		assertEquals(Arrays.asList("Night Drive", "River Song"), titles(songs.elements));
		assertFalse(media.resolve("Sample Artist/01 Morning Walk.mp3").toFile().exists());
		// The media store is queried by the song's file path, held in songId.
		Cursor row = shell.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[] { morningWalk.songId }, null);
		assertEquals(0, row.getCount());
		row.close();
		// The deleted song is also dropped from "Mine" and from the player service's playlist.
		assertEquals(Arrays.asList(), playlist());
		assertEquals(Arrays.asList(), titles(((AlsongAndroid) shell.getApplication()).playerService.service.getPlaylist()));
	}

	@Test
	public void aGroupsLongPressActsOnAllItsSongs() throws Exception {
		start();
		shell.findViewById(R.id.local_tab_album).performClick();
		host.settle(500);
		TabAlbumGridViewActivity albums = (TabAlbumGridViewActivity) shown();
		// The album grid opens with a header row of two cells, so position 3 is its second album.
		albums.gridView.getOnItemLongClickListener().onItemLongClick(albums.gridView, null, 3, 3); // Samples
		choose(0); // play all
		host.settle(500);
		assertEquals(MusicPlayerActivity.class.getName(), next().getComponent().getClassName());
		// Play all hands the service every song of that album, in list order.
		assertEquals(Arrays.asList("Morning Walk", "River Song"), titles(((AlsongAndroid) shell.getApplication()).playerService.service.getPlaylist()));

		shell.findViewById(R.id.local_tab_folder).performClick();
		host.settle(500);
		TabFolderActivity folders = (TabFolderActivity) shown();
		// Position 1 is the folder Other Artist, whose only song is Night Drive.
		folders.listView.getOnItemLongClickListener().onItemLongClick(folders.listView, null, 1, 1); // Other Artist
		choose(1); // add all to a playlist
		host.settle(500);
		pickMine(folders);
		assertEquals(Arrays.asList("03 Night Drive.mp3"), playlist());
	}

	@Test
	public void addAllAddsTheCheckedSongsOrEverySongOfTheCheckedGroups() throws Exception {
		TabShowAllActivity songs = start();
		songs.findViewById(R.id.btFloatingAdd).performClick();
		SelectItemsForAdd select = host.startNext(SelectItemsForAdd.class, songs);
		host.settle(500);
		// The all-songs tab opens the item picker with add_type 0.
		assertEquals(0, select.getIntent().getIntExtra("add_type", -1));
		ListView items = (ListView) select.findViewById(R.id.SelectListView);
		// The picker shows the three songs with no section head rows, so River Song sits at
		// position 2 here rather than its position in the tab list.
		assertEquals(3, items.getCount());
		items.performItemClick(null, 2, 2); // River Song
		((Toolbar) select.findViewById(R.id.select_items_add_toolbar)).getMenu().performIdentifierAction(R.id.action_select_add_to_playlist, 0);
		// Hands the playlist picker's result back to the item picker, which then adds the checked
		// songs.
		host.returnResult(pickMine(select), select);
		host.settle(500);
		// The item picker closes once the songs are added.
		assertTrue(select.isFinishing());
		assertEquals(Arrays.asList("02 River Song.mp3"), playlist());
		host.backTo(songs);

		shell.findViewById(R.id.local_tab_artist).performClick();
		host.settle(500);
		AbstractTabActivity artists = shown();
		artists.findViewById(R.id.btFloatingAdd).performClick();
		select = host.startNext(SelectItemsForAdd.class, artists);
		host.settle(500);
		items = (ListView) select.findViewById(R.id.SelectListView);
		// Checking an artist row adds every song of that artist: Other Artist brings Night Drive,
		// which joins River Song from the step before.
		items.performItemClick(null, 0, 0); // Other Artist
		((Toolbar) select.findViewById(R.id.select_items_add_toolbar)).getMenu().performIdentifierAction(R.id.action_select_add_to_playlist, 0);
		host.returnResult(pickMine(select), select);
		host.settle(500);
		assertEquals(Arrays.asList("02 River Song.mp3", "03 Night Drive.mp3"), playlist());
	}
}
