/*
 * One play history entry: a song, its play count, and a time that the manager compares against
 * System.currentTimeMillis.
 */
package com.dorvira.alsongkpop.recent;

import com.dorvira.alsongkpop.wrapper.MusicElement;

public final class RecentMusic {

	public long time;
	public MusicElement music;
	public int count;

	public RecentMusic(long time, int count, MusicElement e) {
		this.time = time;
		this.music = e;
		this.count = count;
	}

	@Override
	public String toString() {
		// Reads music.title, so music must not be null here.
		return (new StringBuilder()).append("RecentMusic [time=").append(time).append(", count=").append(count).append(", music=").append(music.title).append("]").toString();
	}

}
