package com.dorvira.alsongkpop.utils;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public interface LyricsListener {
	void onStarted();
	void onFinished();
	void onLyricLines(MusicElement element, List lyricLines, int resultCode);
	void onLyricText(MusicElement element, String text, int resultCode);
	void onError(MusicElement element, int errorCode);
}
