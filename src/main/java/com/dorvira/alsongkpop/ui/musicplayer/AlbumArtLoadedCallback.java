/*
 * Shows a loaded album-art bitmap in the player's center panel, but only when it answers the
 * activity's latest request and the activity is still alive.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.graphics.Bitmap;

import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class AlbumArtLoadedCallback implements AlbumArtCallback {

	final MusicPlayerActivity activity;

	AlbumArtLoadedCallback(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap bitmap) {
		// A stale request or a destroyed activity gets the bitmap recycled instead, so late
		// results never replace newer art.
		if ((request == activity.lyricRequest) && !activity.isDestroyed) {
			// Clearing lyricRequest makes any later callback for the same request count as stale.
			activity.lyricRequest = null;
			if (bitmap != null) {
				activity.centerPanelShown = true;
				activity.setCenterBitmap(bitmap);
				activity.startBitmapLoadTask();
			} else
				activity.resetJacketImage();

			activity.updateCenterPanel();
		} else if (bitmap != null)
			bitmap.recycle();
	}
}
