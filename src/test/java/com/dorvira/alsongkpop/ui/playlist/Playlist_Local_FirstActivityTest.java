/*
 * Drives the playlists tab inside the tab shell. openTab launches the app, selects tab 1 and waits
 * for the first screen's loadTask; open taps a row, which shows a second screen, and waits for
 * that screen's loadTask. The list starts with three built-in rows (recently added, recently
 * played, most played) at positions 0 to 2, and user playlists follow from position 3, which
 * userRows and the row indexes in the tests rely on. setUp waits for background work left by
 * earlier tests, resets the shared singletons and takes the playlist database. The public static
 * helpers are also used by other tests.
 */
package com.dorvira.alsongkpop.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.menus.SelectSongForAdd;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class Playlist_Local_FirstActivityTest {
	/**
	 * Absolute paths of the sample files under stubs/media, resolved against the working
	 * directory; a local song's songId is its path.
	 */
	public static final String MORNING = new File("stubs/media/Sample Artist/01 Morning Walk.mp3").getAbsolutePath();
	static final String RIVER = new File("stubs/media/Sample Artist/02 River Song.mp3").getAbsolutePath();

	private final Application app = RuntimeEnvironment.getApplication();
	private AndroidHost host;
	private AlsongTabActivity shell;
	private PlaylistDatabase database;

	@Before
	public void setUp() throws Exception {
		// Must come before the resets, or queued work from an earlier test could set up the
		// instances again after them.
		awaitEarlierWork();
		Singletons.reset(PlaylistDatabase.class);
		Singletons.reset(MusicDatabase.class);
		Singletons.reset(SortManager.class);
		host = new AndroidHost();
		database = PlaylistDatabase.getInstance(app);
	}

	/**
	 * Lets the background work an earlier test's app left queued (behind the tab shell's update
	 * check) end first, so that it cannot set up the shared instances with that test's application.
	 */
	public static void awaitEarlierWork() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in the order they were queued, so countDown
		// runs only after every task queued before it. If 30 s pass first, the wait ends anyway.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(30, TimeUnit.SECONDS);
	}

	public static MusicElement song(String path, String title) {
		MusicElement element = new MusicElement();
		element.songId = path;
		element.title = title;
		return element;
	}

	/** Stores a playlist with the given songs, as an earlier run of the app would have; returns its id. */
	public static int storePlaylist(PlaylistDatabase database, String name, int order, MusicElement... songs) {
		// The new id is found by scanning the names; if two playlists share the name, the last
		// matching row wins, and with no match the id stays 0.
		database.insertPlaylist(name, order);
		final int[] id = new int[1];
		database.queryPlaylistNames(cursor -> {
			while (cursor.moveToNext())
				if (cursor.getString(1).equals(name))
					id[0] = cursor.getInt(0);
		});
		PlaylistElement playlist = new PlaylistElement();
		playlist.id = id[0];
		// Called with no songs, this adds an empty list.
		database.addMusics(playlist, new ArrayList<MusicElement>(Arrays.asList(songs)));
		return id[0];
	}

	public static List<String> storedPaths(PlaylistDatabase database, int id) {
		List<String> paths = new ArrayList<String>();
		// The database is opened for the query and closed after it; column 4 of each row holds the
		// song's path.
		database.openReadable();
		Cursor cursor = database.queryMusicsByGroup(id);
		while (cursor.moveToNext())
			paths.add(cursor.getString(4));
		cursor.close();
		database.close();
		return paths;
	}

	static boolean done(AsyncTask task) {
		// Null-safe: a task not yet created counts as not done, so settleUntil keeps waiting.
		return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
	}

	/** Starts the app from its launcher and selects the playlists tab. */
	private Playlist_Local_FirstActivity openTab() throws Exception {
		shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		// Tab 1 holds the playlists.
		shell.getTabHost().setCurrentTab(1);
		Playlist_Local_FirstActivity first = (Playlist_Local_FirstActivity) current();
		host.settleUntil(() -> done(first.loadTask), 20000);
		return first;
	}

	/** Taps a row of the list, which opens that playlist. */
	private Playlist_Local_SecondActivity open(Playlist_Local_FirstActivity first, int position) throws Exception {
		// getChildAt counts visible children, which matches the adapter position only while the
		// list is scrolled to the top, as in these short lists.
		first.listView.performItemClick(first.listView.getChildAt(position), position, position);
		Playlist_Local_SecondActivity second = (Playlist_Local_SecondActivity) current();
		host.settleUntil(() -> done(second.loadTask), 20000);
		return second;
	}

	private Activity current() {
		// Two levels deep: the shell's current activity is the NavigatePlaylistGroup, whose own
		// current activity is the playlist screen shown.
		return ((NavigatePlaylistGroup) shell.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
	}

	/** The texts of the list's rows, as its adapter draws them, from the given row on. */
	public static List<String> rows(ListView list, int from) {
		List<String> texts = new ArrayList<String>();
		for (int i = from; i < list.getCount(); i++)
			collectTexts(list.getAdapter().getView(i, null, list), texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// Only visible TextViews are taken, in depth-first order, so hidden labels do not shift
		// the lists compared in the tests.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	/** The user playlists' rows: name, song count, name, ... */
	private static List<String> userRows(Activity first) {
		// Position 3 skips the three built-in rows.
		return rows(((Playlist_Local_FirstActivity) first).listView, 3);
	}

	/** Long-presses a row of the list and picks an item of the menu it opens. */
	private void pickFromRowMenu(Playlist_Local_FirstActivity first, int position, int item) {
		// Calls the long-click listener directly, then clicks the given item in the menu dialog
		// that opens. In these tests item 1 renames and item 2 deletes.
		first.listView.getOnItemLongClickListener().onItemLongClick(first.listView, first.listView.getChildAt(position), position, position);
		dialog().getListView().performItemClick(null, item, item);
		host.idle();
	}

	public static MaterialDialog dialog() {
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	public static void type(String text) {
		((EditText) dialog().b().findViewById(R.id.PlaylistAddEdittext)).setText(text);
	}

	private Toolbar toolbar(int id) {
		return (Toolbar) shell.findViewById(id);
	}

	@Test
	public void theBuiltInListsCountTheStoresRecentSongsAndThePlayHistory() throws Exception {
		// day is 24 × 60 × 60 × 1000 = 86400000 ms.
		long now = System.currentTimeMillis(), day = 86400000L;
		// The play history as the playback service writes it: format 1, the record count, then
		// each record's last play time, play count and song.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app.getExternalCacheDir(), "rm.dat")))) {
			out.writeInt(1);
			out.writeInt(3);
			// Records played one hour, one day and sixteen days ago, with 3, 1 and 5 plays. The
			// expected counts leave out the sixteen-day-old record from both lists, and keep River
			// Song, with one play, out of most played.
			Object[][] records = { { now - 3600000L, 3, song(MORNING, "Morning Walk") }, { now - day, 1, song(RIVER, "River Song") }, { now - 16 * day, 5, song("/old.mp3", "Old") } };
			for (Object[] record : records) {
				out.writeLong((Long) record[0]);
				out.writeInt((Integer) record[1]);
				out.writeObject(record[2]);
			}
		}
		Playlist_Local_FirstActivity first = openTab();
		assertEquals(Arrays.asList("Recently added", "3 songs", "Recently played", "2 songs", "Most played", "1 songs"), rows(first.listView, 0));

		Playlist_Local_SecondActivity second = open(first, 2);
		assertEquals("Most played", toolbar(R.id.second_toolbar).getTitle());
		// Row 2, most played, opens a screen holding only Morning Walk.
		assertEquals("Morning Walk", rows(second.listView, 0).get(0));
		assertEquals(1, second.songs.size());
	}

	@Test
	public void aPlayHistoryHoldingAnythingButSongsIsDropped() throws Exception {
		// a record whose song is some other object, as any app can leave in the shared folder
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app.getExternalCacheDir(), "rm.dat")))) {
			out.writeInt(1);
			out.writeInt(1);
			out.writeLong(System.currentTimeMillis());
			out.writeInt(5);
			// A Date in place of a song record.
			out.writeObject(new java.util.Date());
		}
		Playlist_Local_FirstActivity first = openTab();
		// Both history lists show 0 songs, so the whole history is dropped, not just the bad
		// record.
		assertEquals(Arrays.asList("Recently played", "0 songs", "Most played", "0 songs"), rows(first.listView, 0).subList(2, 6));
	}

	@Test
	public void aNewPlaylistNeedsANameAndFollowsTheBuiltIns() throws Exception {
		Playlist_Local_FirstActivity first = openTab();
		first.findViewById(R.id.addButton).performClick();
		// With no name typed, the view a returns for POSITIVE is disabled, and blanks alone keep
		// it so.
		assertFalse(dialog().a(DialogAction.POSITIVE).isEnabled());
		type("   ");
		assertFalse(dialog().a(DialogAction.POSITIVE).isEnabled());
		// Clicked anyway, it shows a toast and the dialog stays open.
		dialog().a(DialogAction.POSITIVE).performClick();
		assertEquals("Enter a name for the playlist.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog().isShowing());

		// Double quotes in a name are stored as single quotes: Road "Trip" becomes Road 'Trip'.
		type("Road \"Trip\"");
		dialog().a(DialogAction.POSITIVE).performClick();
		// Four rows: the three built-ins plus the new playlist.
		host.settleUntil(() -> first.listView.getCount() == 4, 20000);

		assertFalse(dialog().isShowing());
		assertEquals(Arrays.asList("Road 'Trip'", "0 songs"), userRows(first));
		// The new playlist is the first entry in first.playlists.
		assertEquals("Road 'Trip'", database.getPlaylistName(String.valueOf(first.playlists.get(0).id)));
	}

	@Test
	public void aRenamedPlaylistKeepsItsPlaceAndADeletedOneIsGone() throws Exception {
		int firstId = storePlaylist(database, "First", 1, song(MORNING, null));
		int secondId = storePlaylist(database, "Second", 2);
		Playlist_Local_FirstActivity first = openTab();

		// Row 4 is Second: three built-ins, then First at row 3.
		pickFromRowMenu(first, 4, 1);
		assertEquals("Second", ((EditText) dialog().b().findViewById(R.id.PlaylistAddEdittext)).getText().toString());
		type("Alpha");
		dialog().a(DialogAction.POSITIVE).performClick();
		host.settleUntil(() -> done(first.loadTask), 20000);
		// The renamed playlist stays after First instead of moving by its new name.
		assertEquals(Arrays.asList("First", "1 songs", "Alpha", "0 songs"), userRows(first));
		assertEquals("Alpha", database.getPlaylistName(String.valueOf(secondId)));

		// Row 3 is First; item 2 deletes it once the dialog is confirmed.
		pickFromRowMenu(first, 3, 2);
		dialog().a(DialogAction.POSITIVE).performClick();
		assertEquals(Arrays.asList("Alpha", "0 songs"), userRows(first));
		assertNull(database.getPlaylistName(String.valueOf(firstId)));
		// Its stored songs are removed too.
		assertEquals(0, storedPaths(database, firstId).size());
	}

	@Test
	public void theToolbarsSortOrdersThePlaylistsByTitleAndKeepsTheChoice() throws Exception {
		storePlaylist(database, "beta", 1);
		storePlaylist(database, "Alpha", 2);
		Playlist_Local_FirstActivity first = openTab();
		// Without a sort choice, playlists show in their stored order, 1 then 2.
		assertEquals(Arrays.asList("beta", "0 songs", "Alpha", "0 songs"), userRows(first));

		toolbar(R.id.main_toolbar).getMenu().performIdentifierAction(R.id.Sort, 0);
		host.idle();
		// The sort dialog opens with item 0 checked, the stored-order default.
		assertEquals(0, dialog().getListView().getCheckedItemPosition());
		dialog().getListView().performItemClick(null, 1, 1);
		host.idle();

		assertEquals(Arrays.asList("Alpha", "0 songs", "beta", "0 songs"), userRows(first));
		// The choice is kept in the sort_playlists preference.
		assertEquals(1, AlsongUtils.getPreferences(app).getInt("sort_playlists", 0));
	}

	@Test
	public void aDeletedPlaylistStaysGoneWhenTheListIsSorted() throws Exception {
		storePlaylist(database, "Zed", 1);
		storePlaylist(database, "Mellow", 2);
		storePlaylist(database, "Scratch", 3);
		Playlist_Local_FirstActivity first = openTab();
		// Rows 3 to 5 are Zed, Mellow and Scratch, so row 5 deletes Scratch.
		pickFromRowMenu(first, 5, 2);
		dialog().a(DialogAction.POSITIVE).performClick();

		toolbar(R.id.main_toolbar).getMenu().performIdentifierAction(R.id.Sort, 0);
		host.idle();
		dialog().getListView().performItemClick(null, 1, 1);
		host.idle();
		// Sorting by title after the delete must not bring Scratch back.
		assertEquals(Arrays.asList("Mellow", "0 songs", "Zed", "0 songs"), userRows(first));
	}

	@Test
	public void anOpenedPlaylistPlaysFromTheTappedSong() throws Exception {
		storePlaylist(database, "Mix", 1, song(MORNING, null), song(RIVER, null));
		// Row 3 is Mix, the only user playlist.
		Playlist_Local_SecondActivity second = open(openTab(), 3);
		assertEquals("Mix", toolbar(R.id.second_toolbar).getTitle());
		assertEquals(Arrays.asList("Morning Walk", "Sample Artist", "River Song", "Sample Artist"), rows(second.listView, 0));

		// Row 1 is River Song.
		second.listView.performItemClick(second.listView.getChildAt(1), 1, 1);
		AlsongServiceKpop service = AlsongAndroid.getInstance().playerService.service;
		// The service is loaded with the whole playlist, not just the tapped song.
		host.settleUntil(() -> service.getPlaylist().size() == 2, 20000);

		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
		// The player is started with the trackId of the tapped song as track_id.
		assertEquals(((MusicElement) second.songs.get(1)).trackId, player.getIntExtra("track_id", -1));
		assertEquals(second.songs, service.getPlaylist());
	}

	@Test
	public void editingAPlaylistRemovesTheCheckedSongs() throws Exception {
		int id = storePlaylist(database, "Mix", 1, song(MORNING, null), song(RIVER, null));
		Playlist_Local_SecondActivity second = open(openTab(), 3);

		toolbar(R.id.second_toolbar).getMenu().performIdentifierAction(R.id.action_edit_to_playlist, 0);
		Playlist_Local_EditActivity edit = host.startNext(Playlist_Local_EditActivity.class, second);
		// Checks row 0, Morning Walk, for deletion.
		edit.listView.performItemClick(null, 0, 0);
		((Toolbar) edit.findViewById(R.id.playlist_edit_toolbar)).getMenu().performIdentifierAction(R.id.action_delete_in_playlist, 0);
		dialog().a(DialogAction.POSITIVE).performClick();
		edit.finish();
		// finish comes first so the edit screen's result can be handed back to the second screen,
		// which then reloads.
		host.returnResult(edit, second);
		host.settleUntil(() -> done(second.loadTask), 20000);

		assertEquals(Arrays.asList("River Song", "Sample Artist"), rows(second.listView, 0));
		// Only River Song's path is left stored.
		assertEquals(Arrays.asList(RIVER), storedPaths(database, id));
		second.onBackPressed();
		Playlist_Local_FirstActivity first = (Playlist_Local_FirstActivity) current();
		host.settleUntil(() -> done(first.loadTask), 20000);
		// Back on the first screen, after it reloads, Mix shows the new count.
		assertEquals(Arrays.asList("Mix", "1 songs"), userRows(first));
	}

	@Test
	public void addSongsPutsTheCheckedLibrarySongsInThePlaylist() throws Exception {
		int id = storePlaylist(database, "Mix", 1);
		Playlist_Local_SecondActivity second = open(openTab(), 3);
		// An empty playlist shows this message.
		assertTrue(AndroidHost.textsShown(second).contains("No songs in this playlist."));

		toolbar(R.id.second_toolbar).getMenu().performIdentifierAction(R.id.action_add_to_playlist, 0);
		SelectSongForAdd picker = host.startNext(SelectSongForAdd.class, second);
		ListView library = (ListView) picker.findViewById(R.id.SelectListView);
		// Checks library rows 0 and 2, which come back as Morning Walk and River Song.
		library.performItemClick(null, 0, 0);
		library.performItemClick(null, 2, 2);
		((Toolbar) picker.findViewById(R.id.select_song_add_toolbar)).getMenu().performIdentifierAction(R.id.action_select_add_to_playlist, 0);
		assertTrue(picker.isFinishing());
		host.returnResult(picker, second);
		host.settleUntil(() -> done(second.loadTask), 20000);

		assertEquals(Arrays.asList("Morning Walk", "Sample Artist", "River Song", "Sample Artist"), rows(second.listView, 0));
		// The picked songs are stored in the order they were checked.
		assertEquals(Arrays.asList(MORNING, RIVER), storedPaths(database, id));
	}
}
