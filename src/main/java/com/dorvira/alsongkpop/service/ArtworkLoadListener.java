/*
 * When album art for the remote-control display finishes loading, the bitmap goes to the service
 * only if its request is still the service's current remote request; otherwise the bitmap is
 * discarded.
 */
package com.dorvira.alsongkpop.service;

import android.graphics.Bitmap;

import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class ArtworkLoadListener implements AlbumArtCallback {
    final AlsongServiceKpop service;

    ArtworkLoadListener(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override // 아트웍을 다 가져오면 remote albumArt 설정함.
    public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap bitmap) {
        // The result is matched by identity, so only the latest request wins. The old remote art
        // is reset before the new bitmap is set, and a late result is recycled because nothing
        // will show it.
        if(request == this.service.albumArtRequestRemote) {
            AlsongServiceKpop.resetRemoteAlbumArt(this.service);
            AlsongServiceKpop.setRemoteAlbumArt(this.service, bitmap);
        } else {
            if(bitmap != null) {
                bitmap.recycle();
            }

        }
    }
}
