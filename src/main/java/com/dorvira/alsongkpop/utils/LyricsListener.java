/*
 * Callbacks for a lyric load: start, progress, a result as lines or as text with a result code, or
 * an error code.
 */
package com.dorvira.alsongkpop.utils;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public interface LyricsListener {
	void onStart();
	void onProgress();
	void onResult(MusicElement element, List lyricLines, int resultCode);
	void onResult(MusicElement element, String text, int resultCode);
	void onError(MusicElement element, int errorCode);
}
