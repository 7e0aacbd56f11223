/*
 * Worker thread that takes the lyric string held by a request, hands it to the owner's lyric
 * listener if one is set, then stores it under the request's song key through the shared
 * LyricDbHelper.
 */
package com.dorvira.alsongkpop.views;

import com.dorvira.alsongkpop.library.LyricDbHelper;

final class LyricFetchThread extends Thread {
	final LyricRequest request;

	LyricFetchThread(LyricRequest request) {
		super();

		this.request = request;
	}

	public final void run() {
		String lyric = this.request.lyric;
		if (lyric == null)
			return;

		// The listener is called on this worker thread, not the UI thread, and before the save.
		if (this.request.owner.lyricListener != null)
			this.request.owner.lyricListener.onLyricLoaded(this.request.item, lyric);

		LyricDbHelper lyricDbHelper = LyricDbHelper.getInstance();
		lyricDbHelper.saveLyric(this.request.songKey, lyric);
	}
}
