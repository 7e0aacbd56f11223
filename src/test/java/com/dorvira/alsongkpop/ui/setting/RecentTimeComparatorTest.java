/*
 * Sorts RecentFolderEntry items with RecentTimeComparator and checks the order: newest scan time
 * first, ties broken by name without regard to case. A time of -1 (never scanned) sorts last.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecentTimeComparatorTest {
	private static RecentFolderEntry entry(String name, long lastScanned) {
		return new RecentFolderEntry(new File("/sdcard", name), false, false, lastScanned);
	}

	@Test
	public void newestScanFirstThenNameIgnoringCase() {
		List<RecentFolderEntry> folders = new ArrayList<RecentFolderEntry>(Arrays.asList(entry("b", 100), entry("Music", 200),
				entry("never", -1), entry("alarms", 200), entry("a", 100)));

		// Traced: the 200 group orders alarms before Music because case is ignored, then the 100
		// group gives a before b, and never (-1) ends the list.
		Collections.sort(folders, new RecentTimeComparator());

		List<String> names = new ArrayList<String>();
		for (RecentFolderEntry folder : folders)
			names.add(folder.file.getName());
		assertEquals(Arrays.asList("alarms", "Music", "a", "b", "never"), names);
	}
}
