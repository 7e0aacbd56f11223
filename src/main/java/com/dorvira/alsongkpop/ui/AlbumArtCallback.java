/*
 * Shows a loaded album-art bitmap on the player bar only when it answers the activity's current,
 * still-pending request, and falls back to a theme drawable when the load produced nothing.
 */
package com.dorvira.alsongkpop.ui;

import android.graphics.Bitmap;

import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class AlbumArtCallback implements com.dorvira.alsongkpop.image.AlbumArtCallback {
    final AlsongTabActivity activity;
    AlbumArtCallback(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap art) {
        // A result for an older request, or one that arrives when nothing is pending, is discarded
        // and its bitmap recycled so it cannot replace newer art.
        if (request != this.activity.currentBitmapRequest || !this.activity.albumArtPending) {
            if (art != null) {
                art.recycle();
            }
        } else if (art != null) {
            AlsongTabActivity.clearAlbumArtState(this.activity);
            this.activity.playerAlbumArt.setImageBitmap(art);
        } else {
            AlsongTabActivity.clearAlbumArtState(this.activity);
            this.activity.playerAlbumArt.setImageDrawable(this.activity.themeManager.getDrawable(73));
        }
    }
}
