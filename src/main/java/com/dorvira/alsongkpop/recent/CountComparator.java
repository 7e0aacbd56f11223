/*
 * Orders RecentMusic entries by play count, highest first, and breaks ties by time, newest first.
 */
package com.dorvira.alsongkpop.recent;

import java.util.Comparator;

final class CountComparator implements Comparator {
	final RecentMusicManager manager;

	CountComparator(RecentMusicManager manager) {
		this.manager = manager;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		RecentMusic first = (RecentMusic) lhs;
		RecentMusic second = (RecentMusic) rhs;
		return second.count != first.count ? second.count - first.count : (int)(second.time - first.time);
	}
}
