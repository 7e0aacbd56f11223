/*
 * Handles album art loaded for the watch. The bitmap is compressed and sent through the service's
 * WearDataSender when its request is still the current one, and is recycled otherwise.
 */
package com.dorvira.alsongkpop.service;

import android.graphics.Bitmap;

import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.wear.AlbumArtCompressTask;
import com.dorvira.alsongkpop.wear.WearDataSender;

final class LyricArtworkListener implements AlbumArtCallback {
    final AlsongServiceKpop service;

    LyricArtworkListener(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap bitmap) {
        if(request == this.service.albumArtRequestAlt) {
            // The request field is cleared first, so a second delivery for the same request falls
            // to the recycle branch.
            this.service.albumArtRequestAlt = null;
            if(this.service.wearMessenger != null) {
                WearDataSender sender = this.service.wearMessenger;
                if(bitmap != null) {
                    // A compression still running for an earlier bitmap is cancelled, so only the
                    // newest art reaches the watch.
                    if(sender.albumArtTask != null) {
                        sender.albumArtTask.cancel(true);
                    }

                    sender.albumArtTask = new AlbumArtCompressTask(sender, (byte)0);
                    sender.albumArtTask.execute(new Bitmap[]{bitmap});
                } else {
                    // A null bitmap sends null bytes instead of skipping the update.
                    sender.sendAlbumArt((byte[])null);
                }
            }
        } else {
            if(bitmap != null) {
                bitmap.recycle();
            }

        }
    }
}
