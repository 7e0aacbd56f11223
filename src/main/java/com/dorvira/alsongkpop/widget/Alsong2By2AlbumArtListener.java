/*
 * Applies a finished album-art load to the 2x2 widget, for all the widget ids it was given. A
 * result counts only when its request is the widget's pendingRequest; a result for any other
 * request changes no view and recycles its non-null bitmap. When no RemoteViews was passed in, one
 * is built here, and the update ends by calling finishAlbumArtUpdate on the widget.
 */
package com.dorvira.alsongkpop.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class Alsong2By2AlbumArtListener implements AlbumArtCallback {
    final Alsong2By2Widget widget;
    AppWidgetManager appWidgetManager;
    Context context;
    int[] appWidgetIds;
    RemoteViews remoteViews;

    public Alsong2By2AlbumArtListener(Alsong2By2Widget widget, AppWidgetManager appWidgetManager,
                                      Context context, int[] appWidgetIds, RemoteViews remoteViews) {
        this.widget = widget;
        this.appWidgetManager = appWidgetManager;
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.remoteViews = remoteViews;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest albumArtRequest, Bitmap bitmap) {
        // Identity comparison, not equals, so only the exact request object the widget is waiting
        // on passes.
        if (widget.pendingRequest == albumArtRequest) {
            if (remoteViews == null)
                remoteViews = Alsong2By2Widget.createRemoteViews(context);
            // A null bitmap means no art was loaded, so the widget shows the placeholder drawable.
            if (bitmap == null)
                remoteViews.setImageViewResource(R.id.Alsong2By2WidgetAlbum, R.drawable.widget_none_albumart);
            else
                remoteViews.setImageViewBitmap(R.id.Alsong2By2WidgetAlbum, bitmap);

            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }

            Alsong2By2Widget.finishAlbumArtUpdate(widget);
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
