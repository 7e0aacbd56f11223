/*
 * Shows the track's lyricsTime text as an unsynced lyric on the handler thread, falling back to
 * status 1 when the text is missing or parsing throws NumberFormatException.
 */
package com.dorvira.alsongkpop.views;

final class LyricNumberRunnable implements Runnable {
	final LyricViewer viewer;
	LyricNumberRunnable(LyricViewer viewer) {
		this.viewer = viewer;
	}
	@Override
	public void run() {
		if(viewer.stopped) {
			return;
		}
		if(viewer.musicElement.lyricsTime != null) {
			try {
				viewer.setUnsyncedLyric(viewer.musicElement.lyricsTime);
				return;
			} catch (NumberFormatException e) {}
		}
		viewer.showStatus(1);
	}
}
