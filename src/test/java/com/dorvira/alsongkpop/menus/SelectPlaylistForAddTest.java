/*
 * Tests SelectPlaylistForAdd, the picker that adds songs to a playlist or only picks one. First it
 * is reached from the long-press menu of a built-in list, a playlist is made in it, and the list's
 * songs go there. Then, with just_select_playlist, it returns the chosen playlist and adds
 * nothing. Last, it stores streaming songs sent as BugsSongList and closes when that list is
 * missing. setUp resets three singletons so each test builds fresh ones. picker and loaded wait
 * for the picker's loadTask to finish before a test touches its list.
 */
package com.dorvira.alsongkpop.menus;

import static com.dorvira.alsongkpop.ui.playlist.Playlist_Local_FirstActivityTest.MORNING;
import static com.dorvira.alsongkpop.ui.playlist.Playlist_Local_FirstActivityTest.awaitEarlierWork;
import static com.dorvira.alsongkpop.ui.playlist.Playlist_Local_FirstActivityTest.dialog;
import static com.dorvira.alsongkpop.ui.playlist.Playlist_Local_FirstActivityTest.rows;
import static com.dorvira.alsongkpop.ui.playlist.Playlist_Local_FirstActivityTest.song;
import static com.dorvira.alsongkpop.ui.playlist.Playlist_Local_FirstActivityTest.storePlaylist;
import static com.dorvira.alsongkpop.ui.playlist.Playlist_Local_FirstActivityTest.storedPaths;
import static com.dorvira.alsongkpop.ui.playlist.Playlist_Local_FirstActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.ui.playlist.NavigatePlaylistGroup;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class SelectPlaylistForAddTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AndroidHost host;
	private PlaylistDatabase database;

	@Before
	public void setUp() throws Exception {
		// Called before the singletons are reset and rebuilt.
		awaitEarlierWork();
		Singletons.reset(PlaylistDatabase.class);
		Singletons.reset(MusicDatabase.class);
		Singletons.reset(SortManager.class);
		host = new AndroidHost();
		// Fetched after the reset, so it is the same fresh instance the picker will use.
		database = PlaylistDatabase.getInstance(app);
	}

	/** The picker as a caller starts it, once it has loaded the playlists. */
	private SelectPlaylistForAdd picker(Intent intent) throws Exception {
		SelectPlaylistForAdd picker = Robolectric.buildActivity(SelectPlaylistForAdd.class, intent).setup().get();
		// The activity's setup starts loadTask; its list is usable only once loaded sees it
		// finished.
		return loaded(picker);
	}

	private SelectPlaylistForAdd loaded(SelectPlaylistForAdd picker) throws Exception {
		// Polls until loadTask reports FINISHED, for up to 20 s.
		host.settleUntil(() -> picker.loadTask.getStatus() == AsyncTask.Status.FINISHED, 20000);
		return picker;
	}

	private static MusicElement streamingTrack() {
		MusicElement track = song("31337", "Stream Song");
		// Marks the track as streaming; its id, not a file path, is what the playlist ends up
		// storing.
		track.sourceType = "streaming";
		return track;
	}

	@Test
	public void theSongsOfABuiltInListGoToAPlaylistMadeInThePicker() throws Exception {
		// Launched as the launcher would start it; the empty callback does nothing to the
		// activity.
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		shell.getTabHost().setCurrentTab(1);
		// Two levels of activity managers: the tab holds a NavigatePlaylistGroup, whose current
		// activity is the playlist page with the list.
		Activity first = ((NavigatePlaylistGroup) shell.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListView lists = (ListView) first.findViewById(R.id.TabListView);
		host.settleUntil(() -> lists.getAdapter() != null, 20000);
		// "Recently added", long-pressed: its menu's "Add to playlist"
		lists.getOnItemLongClickListener().onItemLongClick(lists, lists.getChildAt(0), 0, 0);
		// Position 1 of the long-press menu opens the picker.
		dialog().getListView().performItemClick(null, 1, 1);
		host.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);
		SelectPlaylistForAdd picker = loaded(host.startNext(SelectPlaylistForAdd.class, first));
		// The playlist database was just reset, so the picker has no playlists and shows its empty
		// view.
		assertEquals(View.VISIBLE, picker.emptyContainer.getVisibility());

		picker.addButton.performClick();
		// A name of only a space is refused with a toast and no playlist is made.
		type(" ");
		dialog().a(DialogAction.POSITIVE).performClick();
		assertEquals("Enter a name for the playlist.", ShadowToast.getTextOfLatestToast());
		type("Fresh");
		dialog().a(DialogAction.POSITIVE).performClick();
		// The new playlist appears once the list is reloaded.
		host.settleUntil(() -> picker.listView.getCount() == 1, 20000);
		assertEquals(Arrays.asList("Fresh", "0 songs"), rows(picker.listView, 0));

		picker.listView.performItemClick(null, 0, 0);
		host.settleUntil(picker::isFinishing, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The three songs of the long-pressed list were stored in the new playlist.
		assertEquals(3, storedPaths(database, ((PlaylistElement) picker.playlists.get(0)).id).size());
		// Passing the result back makes the playlist page refresh its counts.
		host.returnResult(picker, first);
		// The new playlist is the fourth row of the page's list.
		host.settleUntil(() -> rows(lists, 3).contains("3 songs"), 20000);
		assertEquals(Arrays.asList("Fresh", "3 songs"), rows(lists, 3));
	}

	@Test
	public void justSelectPlaylistReturnsTheChosenPlaylistAndAddsNothing() throws Exception {
		// Stores a playlist named "Mix" and returns its id for the checks below.
		int id = storePlaylist(database, "Mix", 1);
		// As the album page starts it, with its checked songs.
		Intent intent = new Intent(app, SelectPlaylistForAdd.class)
			.putExtra("selected_playlist", new ArrayList<MusicElement>(Arrays.asList(song(MORNING, "Morning Walk"))))
			.putExtra("just_select_playlist", true);
		SelectPlaylistForAdd picker = picker(intent);

		// Row 0 is Mix, the only stored playlist.
		picker.listView.performItemClick(null, 0, 0);

		// No waiting is needed: in this mode the picker finishes during the click itself.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		PlaylistElement chosen = shadowOf(picker).getResultIntent().getParcelableExtra("selected_playlist");
		assertEquals(id, chosen.id);
		assertEquals("Mix", chosen.name);
		// The song sent in selected_playlist was not written to the playlist.
		assertEquals(0, storedPaths(database, id).size());
	}

	@Test
	public void streamingSongsAreSavedWithThePlaylistAndAMissingSongListClosesThePicker() throws Exception {
		int id = storePlaylist(database, "Mix", 1);
		// As the player and the store's page send streaming songs.
		Intent intent = new Intent(app, SelectPlaylistForAdd.class)
			.putParcelableArrayListExtra("BugsSongList", new ArrayList<MusicElement>(Arrays.asList(streamingTrack())));
		SelectPlaylistForAdd picker = picker(intent);
		picker.listView.performItemClick(null, 0, 0);
		host.settleUntil(picker::isFinishing, 20000);

		// The stored entry is the streaming track's id.
		assertEquals(Arrays.asList("31337"), storedPaths(database, id));
		ArrayList<Pair<Integer, MusicElement>> stored = new ArrayList<Pair<Integer, MusicElement>>();
		// loadPlaylist fills the pairs with the stored songs; the title shows that the song's
		// details were saved, not only its id.
		MusicDatabase.getInstance(app).loadPlaylist(stored, id);
		assertEquals("Stream Song", stored.get(0).second.title);

		// A null BugsSongList makes the picker finish at once with the load-failed toast.
		picker = picker(new Intent(app, SelectPlaylistForAdd.class).putExtra("BugsSongList", (String) null));
		assertTrue(picker.isFinishing());
		assertEquals(app.getString(R.string.select_playlist_for_add_load_failed), ShadowToast.getTextOfLatestToast());
	}
}
