/*
 * Applies loaded album art to the foreground notification. The result is used only when its
 * request is still the service's current one and the service is in the foreground; any other
 * bitmap is recycled.
 */
package com.dorvira.alsongkpop.service;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class NotificationArtworkListener implements AlbumArtCallback {
    final AlsongServiceKpop service;

    NotificationArtworkListener(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap bitmap) {
        if(request == this.service.albumArtRequest) {
            // The request is cleared before the rebuild, so a repeat delivery falls to the recycle
            // branch.
            AlsongServiceKpop.clearAlbumArtRequest(this.service);
            if(this.service.foregroundActive) {
                // Fresh controller and extended views are built each time, filled with the current
                // element and bitmap, then posted as a new notification.
                RemoteViews controllerViews = this.service.buildControllerViews();
                RemoteViews extendedViews = this.service.buildExtendedViews();
                AlsongServiceKpop.updateNotificationArt(this.service, this.service.getCurrentElement(), controllerViews, extendedViews, bitmap);
                // A null bitmap puts the default art into both views before posting.
                if(bitmap == null) {
                    this.service.setDefaultAlbumArt(controllerViews, extendedViews);
                }

                this.service.showNotification(this.service.buildNotification(controllerViews, extendedViews));
            } else {
                if(bitmap != null) {
                    bitmap.recycle();
                }

            }
        } else {
            if(bitmap != null) {
                bitmap.recycle();
            }

        }
    }
}
