package com.dorvira.alsongkpop.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.skin.SkinManager;

/**
 * Album art callback that sets the bitmap directly on the image view.
 */
final class ImageViewArtCallback implements com.dorvira.alsongkpop.image.AlbumArtCallback {
    final MusicListAdapter adapter;
    final ImageView imageView;
    final SkinManager config;

    ImageViewArtCallback(MusicListAdapter adapter, ImageView imageView, SkinManager config) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.config = config;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap art) {
        if (art != null) {
            AlbumArtRequest currentTag = (AlbumArtRequest) imageView.getTag();

            // Art is kept only if the view's tag is this exact request and the adapter is not
            // released.
            if (currentTag != null && request == currentTag && !adapter.released) {
                imageView.setImageBitmap(art);
            } else {
                // Stale request, so throw out the art
                art.recycle();
            }
        } else {
            // When no art arrives for the view's current request, the view gets skin drawable 34.
            if (request == imageView.getTag()) {
                imageView.setImageDrawable(config.getDrawable(34));
            }
        }
    }
}
