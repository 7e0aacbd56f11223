/*
 * Checks how MusicDatabase keeps a hash for each file path. Pruning with a set of paths drops the
 * hashes of every path outside it. A saved hash is no longer found once the file's modification
 * time moves. setUp resets the singleton before each test, so no hashes carry over between tests.
 */
package com.dorvira.alsongkpop.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvira.alsongkpop.Singletons;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MusicDatabaseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MusicDatabase database;

	@Before
	public void setUp() throws Exception {
		// Without the reset, getInstance would hand back the database from an earlier test, along
		// with its saved hashes.
		Singletons.reset(MusicDatabase.class);
		database = MusicDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void pruneHashesDropsHashesOfPathsNotInTheSet() throws Exception {
		String kept = folder.newFile("kept.mp3").getPath();
		String gone = folder.newFile("gone.mp3").getPath();
		database.saveHash(kept, "hash1");
		database.saveHash(gone, "hash2");

		// Both files still exist, so "gone" is dropped only because it is left out of the set.
		database.pruneHashes(Collections.singleton(kept));

		assertEquals("hash1", database.findHash(kept));
		assertNull(database.findHash(gone));
	}

	@Test
	public void aHashIsNotFoundOnceTheFileChanged() throws Exception {
		File file = folder.newFile("song.mp3");
		database.saveHash(file.getPath(), "hash");
		// Moves the file's modification time 60 s past the time it had when the hash was saved;
		// findHash is expected to treat the hash as stale.
		file.setLastModified(file.lastModified() + 60000);
		assertNull(database.findHash(file.getPath()));
	}
}
