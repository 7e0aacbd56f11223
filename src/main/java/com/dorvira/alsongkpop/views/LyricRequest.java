package com.dorvira.alsongkpop.views;

import com.dorvira.alsongkpop.wrapper.MusicElement;

/**
 * A lyric fetched for one song: item is the song, songKey the key the lyric is saved under, and
 * owner the one who asked, whose lyricListener hears of the lyric.
 */
final class LyricRequest {
	interface Listener {
		void onLyricLoaded(MusicElement item, String lyric);
	}

	static final class Owner {
		Listener lyricListener;
	}

	Owner owner;
	MusicElement item;
	String songKey;
	String lyric;
}
