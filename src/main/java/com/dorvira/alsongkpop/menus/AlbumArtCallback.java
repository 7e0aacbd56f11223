/*
 * Delivers a loaded album-art bitmap to the playlist screen, but only for the request that screen
 * is still waiting on while it is active. A null bitmap shows skin drawable 73 instead. A bitmap
 * from any other request, or one arriving after the screen went inactive, is recycled so its pixel
 * memory is released.
 */
package com.dorvira.alsongkpop.menus;

import android.graphics.Bitmap;

import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.skin.SkinManager;

final class AlbumArtCallback implements com.dorvira.alsongkpop.image.AlbumArtCallback {
    final ViewSongsInPlaylist playlist;
    final SkinManager resources;

    AlbumArtCallback(ViewSongsInPlaylist playlist, SkinManager resources) {
        this.playlist = playlist;
        this.resources = resources;
    }

    public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap bitmap) {
        // The request is compared by identity, so a result for anything other than the current
        // thumbnailRequest falls to the recycle branch.
        if (request == playlist.thumbnailRequest && playlist.active) {
            ViewSongsInPlaylist.clearThumbnailRequest(playlist);
            if (bitmap != null)
                playlist.albumArt.setImageBitmap(bitmap);
            else
                playlist.albumArt.setImageDrawable(resources.getDrawable(73));
        } else {
            // Result of a stale request: release it
            if (bitmap != null)
                bitmap.recycle();
        }
    }
}
