package com.dorvira.alsongkpop.wrapper;

/**
 * One row of a lyric search: the lyric's id on the server and what it was registered for.
 */
public class LyricEntry {
	public String id;
	public String title;
	public String artist;
	public String album;
	public String playtime;
	public String regDate;

	/** The search result list (an ArrayAdapter) shows each row as this text. */
	@Override
	public String toString() {
		return title + " - " + artist + "\n" + album + ", " + regDate;
	}
}
