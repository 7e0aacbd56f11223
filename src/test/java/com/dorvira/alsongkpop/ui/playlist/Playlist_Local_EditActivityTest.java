/*
 * Checks Playlist_Local_EditActivity, which lists one playlist's songs for deletion in the order
 * the sort preference picks. setUp resets the shared singletons and builds one playlist, Mix, so
 * every test starts from the same stored state. open builds the screen with that playlist as its
 * extra. openWithSort first stores a sort number and resets SortManager, so the new screen reads
 * the new value.
 */
package com.dorvira.alsongkpop.ui.playlist;

import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.util.Pair;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.c;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.db.CursorCallback;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.ui.SortManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Playlist_Local_EditActivityTest {
	/**
	 * The application all database and preference calls use.
	 */
	private Application app;
	/**
	 * The Mix playlist built in setUp; open passes it to the screen and the delete test reloads
	 * its rows by id.
	 */
	private PlaylistElement playlist;

	/**
	 * A streaming track with only id, title and source type set.
	 */
	private static MusicElement track(String id, String title) {
		MusicElement element = new MusicElement();
		element.songId = id;
		element.title = title;
		element.sourceType = "streaming";
		return element;
	}

	/** A playlist of three streaming tracks, stored as banana, Apple, Cherry and then reordered to Cherry, banana, Apple. */
	@Before
	public void setUp() throws Exception {
		// Clears the shared instances, so getInstance below builds them anew for this test's
		// application.
		Singletons.reset(PlaylistDatabase.class);
		Singletons.reset(MusicDatabase.class);
		Singletons.reset(SortManager.class);
		app = RuntimeEnvironment.getApplication();
		// Set up by the application at start, as the list rows load album art through it.
		AlbumArtManager.instance = new AlbumArtManager(480, 800);
		MusicElement banana = track("101", "banana"), apple = track("102", "Apple"), cherry = track("103", "Cherry");
		// The same three elements are saved as streaming tracks and then added to the playlist.
		MusicDatabase.getInstance(app).saveStreamingTracks(new ArrayList<MusicElement>(Arrays.asList(banana, apple, cherry)));
		PlaylistDatabase database = PlaylistDatabase.getInstance(app);
		database.insertPlaylist("Mix", 0);
		final PlaylistElement element = new PlaylistElement();
		// Takes the id from column 0 of the first row; Mix is the only playlist this test inserts.
		database.queryPlaylistNames(new CursorCallback() {
			public void onCursorReady(Cursor cursor) {
				cursor.moveToFirst();
				element.id = cursor.getInt(0);
			}
		});
		element.name = "Mix";
		playlist = element;
		database.addMusics(playlist, new ArrayList<MusicElement>(Arrays.asList(banana, apple, cherry)));
		// Storing an order that differs from the insert order lets the date sort, which follows
		// this order, be told apart from the order songs load in.
		database.updateOrder(playlist.id, new ArrayList<MusicElement>(Arrays.asList(cherry, banana, apple)));
	}

	private Playlist_Local_EditActivity open() {
		Intent intent = new Intent(app, Playlist_Local_EditActivity.class).putExtra("playlist", playlist);
		return Robolectric.buildActivity(Playlist_Local_EditActivity.class, intent).setup().get();
	}

	private List<String> openWithSort(int stored) throws Exception {
		// Reset again, because SortManager kept the value read by an earlier open.
		Singletons.reset(SortManager.class);
		AlsongUtils.getPreferences(app).edit().putInt("sort_musics_in_playlist", stored).commit();
		return titles(open().songs);
	}

	@Test
	public void songsFollowThePlaylistSongSortSetting() throws Exception {
		// Unset: by date, that is by the playlist's own order.
		assertEquals(Arrays.asList("Cherry", "banana", "Apple"), titles(open().songs));
		// By title, ignoring case.
		assertEquals(Arrays.asList("Apple", "banana", "Cherry"), openWithSort(1));
		// A stored number that is no sort type leaves the songs as loaded.
		assertEquals(Arrays.asList("banana", "Apple", "Cherry"), openWithSort(9));
	}

	@Test
	public void deleteRemovesTheCheckedSongsAndReturnsTheNewCount() {
		Playlist_Local_EditActivity activity = open();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.playlist_edit_toolbar);

		// With nothing checked, delete only shows a toast and creates no dialog.
		toolbar.getMenu().performIdentifierAction(R.id.action_delete_in_playlist, 0);
		assertEquals(activity.getString(R.string.select_playlist_for_delete_none_body), ShadowToast.getTextOfLatestToast());
		assertNull(activity.deleteDialog);

		// In the default order Cherry, banana, Apple, rows 0 and 2 are Cherry and Apple, so banana
		// is left.
		activity.listView.setItemChecked(0, true);
		activity.listView.setItemChecked(2, true);
		toolbar.getMenu().performIdentifierAction(R.id.action_delete_in_playlist, 0);
		((c) activity.deleteDialog).a(DialogAction.POSITIVE).performClick();

		assertEquals(Arrays.asList("banana"), titles(activity.songs));
		ArrayList<Pair<Integer, MusicElement>> stored = new ArrayList<Pair<Integer, MusicElement>>();
		// Reloads the rows from the database to prove the deletion was stored, not only removed
		// from the list.
		MusicDatabase.getInstance(app).loadPlaylist(stored, playlist.id);
		assertEquals(1, stored.size());
		// Id 101 is banana.
		assertEquals("101", stored.get(0).second.songId);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result intent carries the playlist with its new song count, 1.
		assertEquals(1, ((PlaylistElement) shadowOf(activity).getResultIntent().getParcelableExtra("item")).count);
	}
}
