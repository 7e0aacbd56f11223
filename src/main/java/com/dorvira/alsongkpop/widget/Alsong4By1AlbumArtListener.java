/*
 * Applies a finished album-art load to the 4x1 widget, for all the widget ids it was given. A
 * result counts only when its request is the widget's pendingRequest; a result for any other
 * request changes no view and recycles its non-null bitmap. When no RemoteViews was passed in, one
 * is built with createViews, and the update ends by calling finishAlbumArtUpdate on the widget.
 */
package com.dorvira.alsongkpop.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class Alsong4By1AlbumArtListener implements AlbumArtCallback {
    final Alsong4By1Widget widget;
    AppWidgetManager appWidgetManager;
    Context context;
    int[] appWidgetIds;
    RemoteViews remoteViews;

    public Alsong4By1AlbumArtListener(Alsong4By1Widget widget, AppWidgetManager appWidgetManager, Context context, int[] appWidgetIds, RemoteViews remoteViews) {
        this.widget = widget;
        this.appWidgetManager = appWidgetManager;
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.remoteViews = remoteViews;
    }

    @Override
    final public void onAlbumArtLoaded(AlbumArtRequest albumArtRequest, Bitmap bitmap) {
        // Identity comparison, so a request that was replaced on the widget is ignored.
        if (widget.pendingRequest == albumArtRequest) {
            if (remoteViews == null)
                remoteViews = Alsong4By1Widget.createViews(context);
            // A null bitmap means no art was loaded, so the placeholder drawable is shown.
            if (bitmap == null)
                remoteViews.setImageViewResource(R.id.Alsong4By1WidgetAlbum, R.drawable.widget_none_albumart);
            else
                remoteViews.setImageViewBitmap(R.id.Alsong4By1WidgetAlbum, bitmap);

            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }

            Alsong4By1Widget.finishAlbumArtUpdate(widget);
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
