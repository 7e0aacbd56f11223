/*
 * Called on the manager's handler thread with a finished request and its bitmap, which may be
 * null.
 */
package com.dorvira.alsongkpop.image;

import android.graphics.Bitmap;

public interface AlbumArtCallback {
    void onAlbumArtLoaded(AlbumArtRequest request, Bitmap bitmap);
}
