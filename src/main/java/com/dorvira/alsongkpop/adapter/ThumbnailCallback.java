package com.dorvira.alsongkpop.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.skin.SkinManager;

/**
 * Album art callback that binds through the adapter's bindThumbnail, not setImageBitmap.
 */
final class ThumbnailCallback implements com.dorvira.alsongkpop.image.AlbumArtCallback {
    final MusicListAdapter adapter;
    final ImageView imageView;
    final SkinManager config;

    ThumbnailCallback(MusicListAdapter adapter, ImageView imageView, SkinManager config) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.config = config;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap art) {
        if (art != null) {
            AlbumArtRequest currentTag = (AlbumArtRequest) imageView.getTag();

            // Only the request still tagged on the view is bound, and only while the adapter is
            // not released.
            if (currentTag != null && request == currentTag && !adapter.released) {
                adapter.bindThumbnail(imageView, 0, art);
            } else {
                // Stale request, so throw out the art
                art.recycle();
            }
        } else if (request == imageView.getTag()) {
            // With no art, binds the skin resource id for slot 0 and a null bitmap. Loaded art
            // passes 0 as the id.
            adapter.bindThumbnail(imageView, config.getResourceId(0), null);
        }
    }
}
