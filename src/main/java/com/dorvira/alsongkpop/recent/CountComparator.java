package com.dorvira.alsongkpop.recent;

import java.util.Comparator;

final class CountComparator implements Comparator {
	final RecentMusicManager manager;

	CountComparator(RecentMusicManager manager) {
		this.manager = manager;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		RecentMusic recentmusic = (RecentMusic) obj;
		RecentMusic recentmusic1 = (RecentMusic) obj1;
		return recentmusic1.count != recentmusic.count ? recentmusic1.count - recentmusic.count : (int)(recentmusic1.time - recentmusic.time);
	}
}
