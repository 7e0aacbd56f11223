/*
 * Loads lyrics for the viewer's current track on a background thread, one source after another.
 * For streaming tracks it tries, in order, a cached search query, lyricsTime text, a cached track
 * id and a tag search. Otherwise it tries a cached or local lyric keyed by a track hash, then a
 * remote fetch. Each UI outcome is posted to viewer.handler with a 100 ms delay rather than done
 * in doInBackground. viewer.stopped is rechecked between the slow steps so a stopped viewer gets
 * no further work, and onPostExecute clears the viewer's pending task.
 */
package com.dorvira.alsongkpop.views;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.EmbeddedLyrics;
import com.dorvira.alsongkpop.utils.LogUtil;

import java.io.File;

final class LyricLoadTask extends AsyncTask {
	LyricViewer viewer;
	
	private Boolean loadLyric() {
		int errorNumber = 0;

		this.publishProgress(new Integer[]{0});
		if(AlsongUtils.isStreaming(viewer.musicElement)) {
			String trackIdText = LyricViewer.getCachedLyric(viewer.musicElement.trackIdText);
			if(trackIdText != null && trackIdText.startsWith("AlsongSearch;")) {
				// the search query follows the 13-character "AlsongSearch;" prefix
				int index = trackIdText.indexOf("AlsongSearch;");
				String query = trackIdText.substring(index + 13);
				viewer.handler.postDelayed(new LyricLoadRunnable(viewer, null, query), 100);
				return true;
			}
			else if(viewer.musicElement.lyricsTime != null && viewer.musicElement.lyricsTime.length() > 10) {
				viewer.handler.postDelayed(new LyricNumberRunnable(viewer), 100);
				return true;
			} else if(trackIdText != null) {
				viewer.handler.postDelayed(new LyricLoadRunnable(viewer, null ,trackIdText), 100);
				return true;
			} else {
				LogUtil.debug(null);
				errorNumber = LyricViewer.searchLyricByTag(viewer, viewer.musicElement.title, viewer.musicElement.artist, viewer.musicElement.trackIdText);
				if(errorNumber > 0) {
					viewer.handler.postDelayed(new LyricLoadRunnable2(viewer, errorNumber), 100);	
					return false;
				}
				else if(errorNumber == 0) {
					return true;
				}
			}
		}
		if(viewer.stopped) {
			return false;
		}
		String key = viewer.musicElement.trackIdText;
		String lyricsKey = viewer.musicElement.songId;
		// With no stored id, the key comes first from lyricManager's lookup by song path and then
		// from a hash of the file. With no dot in the path, lastIndexOf gives -1, so the whole
		// lowercased path is passed as the extension.
		if(key == null || key.length() == 0) {
			if(viewer.lyricManager != null) {
				try {
					key = viewer.lyricManager.findHash(lyricsKey);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			if(key == null) {
				String ext = "";
				try {
					ext = lyricsKey.substring(lyricsKey.lastIndexOf(".") + 1).toLowerCase();
				} catch (Exception e) {
					e.printStackTrace();
				}
				key = AlsongUtils.computeFileHash(new File(lyricsKey), ext);

				if(key == null) {
					errorNumber = 5;
				}
			}
			// A non-empty key stored here makes the next run skip this lookup; a null one leaves
			// it to be retried.
			viewer.musicElement.trackIdText = key;
		}
		if(viewer.stopped) {
			return false;
		}
		// Before the status is shown, the file's embedded tag lyric is read. tagMode is set only
		// when it exceeds 20 characters, and an OutOfMemoryError from a large file just leaves
		// tagMode off.
		if(errorNumber > 0) {
			Log.v("ALSONG", "has error on Parsing");
			File file = new File(viewer.musicElement.songId);
			try {
				if(file.exists()) {
					viewer.tagInfo = EmbeddedLyrics.extractLyrics(file);
					if(viewer.tagInfo != null && viewer.tagInfo.length() > 20) {
						viewer.tagMode  = true;
					}
				}
			} catch (OutOfMemoryError e) {
				viewer.tagMode = false;
			}
			viewer.handler.postDelayed(new LyricLoadRunnable2(viewer, errorNumber), 100);
			return false;
		} else if(viewer.stopped) {
			return false;
		}
		// A result of 0 means lyrics were found, a positive value is an error code, and a negative
		// value moves on to the remote fetch with the loading text shown.
		errorNumber = LyricViewer.loadCachedOrLocalLyric(viewer, key, lyricsKey);
		if(viewer.stopped) {
			return false;
		}
		if(errorNumber > 0) {
			Log.v("ALSONG", "has error on Parsing");
			File file = new File(viewer.musicElement.songId);
			try {
				if(file.exists()) {
					viewer.tagInfo = EmbeddedLyrics.extractLyrics(file);
					if(viewer.tagInfo != null && viewer.tagInfo.length() > 20) {
						viewer.tagMode  = true;
					}
				}
			} catch (OutOfMemoryError e) {
				viewer.tagMode = false;
			}
			viewer.handler.postDelayed(new LyricLoadRunnable2(viewer, errorNumber), 100);
			return false;
		} else if(errorNumber == 0) {
			return true;
		}
		this.publishProgress(new Integer[]{10});
		if(viewer.stopped) {
			return false;
		}
		// The remote result follows the same rule: a positive value goes to the status display,
		// and zero or negative ends the task with true.
		errorNumber = viewer.loadRemoteLyric(key);
		if(viewer.stopped) {
			return false;
		}
		if(errorNumber > 0) {
			Log.v("ALSONG", "has error on Parsing");
			File file = new File(viewer.musicElement.songId);
			try {
				if(file.exists()) {
					viewer.tagInfo = EmbeddedLyrics.extractLyrics(file);
					if(viewer.tagInfo != null && viewer.tagInfo.length() > 20) {
						viewer.tagMode  = true;
					}
				}
			} catch (OutOfMemoryError e) {
				viewer.tagMode = false;
			}
			viewer.handler.postDelayed(new LyricLoadRunnable2(viewer, errorNumber), 100);
			return false;
		}
		return true;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The Boolean result is not read by onPostExecute, which runs the same way on success and
		// failure.
		return loadLyric();
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		try {
			viewer.lyricManager.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		LyricViewer.clearPendingTask(viewer);
	}

	@Override
	protected final void onPreExecute() {
		Log.i("ALSONG", "start lyric");
		super.onPreExecute();
		// Tag state is reset before each run so an embedded lyric from the previous track cannot
		// stay in use.
		viewer.tagMode = false;
		viewer.tagInfo = null;
	}
	
	@Override
	protected final void onProgressUpdate(Object[] values) {
		// Progress value 0 shows the prepare text and 10 the load text; other values, or a missing
		// text view, change nothing.
		Integer[] r = (Integer[])values;
		TextView loading = (TextView)viewer.loadingLayout.findViewById(R.id.MusicPlayerLoadLyricText);
		if(loading != null) {
		switch (r[0]) {
			case 0:
				loading.setText(R.string.lyric_prepare_text);
				break;
			case 10:
				loading.setText(R.string.lyric_load_text);
				break;
			default:
				break;
			}
		}
	}
}
