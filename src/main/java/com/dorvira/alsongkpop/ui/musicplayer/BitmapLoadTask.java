/*
 * Blurs a bitmap off the main thread for the music player's jacket image, then on the main thread
 * either applies the result or discards it. activity.jacketTask marks the live task and
 * activity.centerBitmap the current source. A source bitmap that is still centerBitmap is never
 * recycled here, because the activity still owns it.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
	final MusicPlayerActivity activity;
	Bitmap bitmap;

	public BitmapLoadTask(MusicPlayerActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return MusicPlayerActivity.blurBitmap(activity, bitmap);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// A null jacketTask means this task was dropped, so the blurred result is thrown away.
		if (activity.jacketTask == null) {
			if (result != null) {
				result.recycle();
			}
			if (bitmap != null) {
				if (activity.centerBitmap != bitmap) {
					bitmap.recycle();
				}
				bitmap = null;
			}
		} else {
			// The source changed while blurring, so this result is stale and a new task is chained
			// for the current centerBitmap.
			if (activity.centerBitmap != bitmap) {
				if (result != null) {
					result.recycle();
				}
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				if (activity.centerBitmap != null) {
					activity.jacketTask = new BitmapLoadTask(activity, activity.centerBitmap);
					activity.jacketTask.execute();
				} else {
					activity.jacketTask = null;
				}
			} else {
				if (result != null) {
					if (isCancelled()) {
						result.recycle();
					} else {
						activity.setJacketBitmap(result);
					}
				} else {
					activity.resetJacketImage();
				}
				activity.jacketTask = null;
				if (bitmap != null) {
					if (activity.centerBitmap != bitmap) {
						bitmap.recycle();
					}
					bitmap = null;
				}
			}
		}
	}
}
