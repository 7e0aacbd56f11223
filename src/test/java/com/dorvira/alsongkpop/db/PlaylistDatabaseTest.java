/*
 * Tests PlaylistDatabase with a new instance for each test. Playlists are inserted with a sort
 * order, listed by it, renamed, deleted, and have long names cut; songs are added without
 * duplicates and counted. removeMusicsNotIn drops local files missing from a kept set while
 * leaving streaming tracks. The two reads differ: queryPlaylistNames passes its cursor to a
 * callback, while queryMusicsByGroup needs openReadable before it and close after.
 */
package com.dorvira.alsongkpop.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.wrapper.MusicElement;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDatabaseTest {
	private PlaylistDatabase database;

	@Before
	public void setUp() throws Exception {
		// Clearing the static instance makes getInstance build a new database on this test's
		// application.
		Singletons.reset(PlaylistDatabase.class);
		database = PlaylistDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Rows of the name query: id, name and song count, in list order. */
	private List<String[]> playlists() {
		final List<String[]> rows = new ArrayList<String[]>();
		// Rows are copied into string arrays inside the callback, so the returned list does not
		// depend on the cursor afterwards.
		database.queryPlaylistNames(new CursorCallback() {
			public void onCursorReady(Cursor cursor) {
				while (cursor.moveToNext())
					rows.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(3) });
			}
		});
		return rows;
	}

	/**
	 * A null sourceType is a local file; "streaming" marks a track that removeMusicsNotIn keeps
	 * whatever its songId.
	 */
	private static MusicElement song(String path, String sourceType) {
		MusicElement element = new MusicElement();
		element.songId = path;
		element.sourceType = sourceType;
		return element;
	}

	/**
	 * Column 4 of the group query holds the song path; the cursor is closed before the database.
	 */
	private List<String> paths(int groupId) {
		List<String> paths = new ArrayList<String>();
		database.openReadable();
		Cursor cursor = database.queryMusicsByGroup(groupId);
		while (cursor.moveToNext())
			paths.add(cursor.getString(4));
		cursor.close();
		database.close();
		return paths;
	}

	@Test
	public void playlistsAreStoredListedInOrderRenamedAndDeleted() {
		// The second argument is the sort order: "Second" is inserted first with order 2 but lists
		// after "First" with order 1.
		assertTrue(database.insertPlaylist("Second", 2));
		assertTrue(database.insertPlaylist("First", 1));
		List<String[]> rows = playlists();
		assertEquals("First", rows.get(0)[1]);
		assertEquals("Second", rows.get(1)[1]);

		String id = rows.get(1)[0];
		// Renaming also sets order 0, which puts the playlist ahead of "First" (order 1) in the
		// list.
		assertTrue(database.renamePlaylist(id, "Renamed", 0));
		assertEquals("Renamed", database.getPlaylistName(id));
		assertEquals("Renamed", playlists().get(0)[1]);

		assertTrue(database.deletePlaylist(id));
		assertNull(database.getPlaylistName(id));
		assertEquals(1, playlists().size());
		// A second delete of the same id finds no row and returns false.
		assertFalse(database.deletePlaylist(id));
	}

	@Test
	public void longNamesAreCutToFiftyCharacters() {
		char[] name = new char[60];
		Arrays.fill(name, 'x');
		// A 60-character name is stored as its first 50 characters.
		database.insertPlaylist(new String(name), 0);
		assertEquals(50, playlists().get(0)[1].length());
	}

	@Test
	public void songsAreAddedOnceAndCounted() {
		database.insertPlaylist("List", 0);
		PlaylistElement playlist = new PlaylistElement();
		playlist.id = Integer.parseInt(playlists().get(0)[0]);
		database.addMusics(playlist, new ArrayList<MusicElement>(Arrays.asList(song("/a.mp3", null), song("/b.mp3", null))));
		// "/a.mp3" is added again but counts once, so the count column reads "2", not "3".
		database.addMusics(playlist, new ArrayList<MusicElement>(Arrays.asList(song("/a.mp3", null))));
		assertEquals("2", playlists().get(0)[2]);
	}

	@Test
	public void removeMusicsNotInKeepsListedLocalFilesAndStreamingTracks() {
		database.insertPlaylist("List", 0);
		PlaylistElement playlist = new PlaylistElement();
		playlist.id = Integer.parseInt(playlists().get(0)[0]);
		database.addMusics(playlist, new ArrayList<MusicElement>(Arrays.asList(
			song("/kept.mp3", null), song("/gone.mp3", null), song("12345", "streaming"))));

		// Only "/kept.mp3" is in the keep set: "/gone.mp3" is removed, while the streaming "12345"
		// stays even though it is not in the set, and the insertion order is kept.
		assertTrue(database.removeMusicsNotIn(new HashSet<String>(Arrays.asList("/kept.mp3"))));
		assertEquals(Arrays.asList("/kept.mp3", "12345"), paths(playlist.id));
	}
}
