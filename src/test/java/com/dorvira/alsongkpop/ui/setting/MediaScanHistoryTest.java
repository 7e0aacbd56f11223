/*
 * Checks that MediaScanHistory keeps only the 1024 most recently scanned folders and stores them
 * and the last scan time in a file that survives a reload. It also checks that folders deleted
 * from the disk drop out when the history is loaded. reload resets the singleton so that
 * getInstance reads the saved file again, and record returns the time the history stamps on each
 * call.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorvira.alsongkpop.Singletons;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MediaScanHistoryTest {
	@Rule
	public TemporaryFolder folders = new TemporaryFolder();

	/** A fresh history, loaded from the saved file as on the app's first use. */
	private static MediaScanHistory reload(Application app) throws Exception {
		Singletons.reset(MediaScanHistory.class);
		return MediaScanHistory.getInstance(app);
	}

	private long record(Application app, MediaScanHistory history, Set<String> paths) throws Exception {
		// The 5 ms pause gives each recording a later lastScanTime than the one before, so the
		// three times compared below differ.
		Thread.sleep(5);
		history.recordFolders(app, paths);
		return history.lastScanTime;
	}

	@Test
	public void keepsThe1024LatestFoldersAcrossASaveAndLoad() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MediaScanHistory history = reload(app);
		String oldest = folders.newFolder("oldest").getPath();
		String older = folders.newFolder("older").getPath();
		Set<String> latest = new HashSet<String>();
		// Worked count: one oldest + one older + these 1023 = 1025 folders, one more than 1024, so
		// only the oldest must be evicted and getScanTime answers -1 for it.
		for (int i = 0; i < 1023; i++)
			latest.add(folders.newFolder("f" + i).getPath());

		record(app, history, Collections.singleton(oldest));
		long olderTime = record(app, history, Collections.singleton(older));
		long latestTime = record(app, history, latest);

		assertEquals(-1, history.getScanTime(oldest));
		assertEquals(olderTime, history.getScanTime(older));
		// f0 is deleted only after the history was saved, so only the reload can notice that it is
		// gone.
		File removed = new File(folders.getRoot(), "f0");
		assertTrue(removed.delete());

		history = reload(app);
		assertEquals(latestTime, history.lastScanTime);
		assertEquals(olderTime, history.getScanTime(older));
		// f1022 is the last folder of the latest batch and carries that batch's time.
		assertEquals(latestTime, history.getScanTime(new File(folders.getRoot(), "f1022").getPath()));
		assertEquals(-1, history.getScanTime(oldest));
		// folders gone from the disk are dropped when the history is loaded
		assertEquals(-1, history.getScanTime(removed.getPath()));
	}
}
