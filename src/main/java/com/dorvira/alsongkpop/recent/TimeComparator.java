/*
 * Orders RecentMusic entries by time, newest first, for addRecentByTime.
 */
package com.dorvira.alsongkpop.recent;

import java.util.Comparator;

final class TimeComparator implements Comparator {
	final RecentMusicManager manager;

	TimeComparator(RecentMusicManager manager) {
		this.manager = manager;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		RecentMusic recentmusic = (RecentMusic) obj;
		RecentMusic recentmusic1 = (RecentMusic) obj1;
		return (int)(recentmusic1.time - recentmusic.time);
	}
}
