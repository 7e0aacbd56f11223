/*
 * Puts a finished album-art load onto the 4x3 widget, but only if the request is still the
 * widget's current one. A current result sets the bitmap, or a placeholder drawable when it is
 * null, on the shared views, pushes them to every widget id, and then clears the widget's request.
 */
package com.dorvira.alsongkpop.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class AlbumArtCallback implements com.dorvira.alsongkpop.image.AlbumArtCallback {
    AppWidgetManager appWidgetManager;
    Context context;
    int[] widgetIds;
    RemoteViews views;
    final Alsong4By3Widget widget;

    public AlbumArtCallback(Alsong4By3Widget widget, AppWidgetManager appWidgetManager, Context context, int[] widgetIds, RemoteViews views) {
        this.widget = widget;
        this.appWidgetManager = appWidgetManager;
        this.context = context;
        this.widgetIds = widgetIds;
        this.views = views;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap bitmap) {
        // Identity check: a request that has since been replaced by a newer one must not overwrite
        // the newer art.
        if (this.widget.albumArtRequest == request) {
            if (views == null) {
                views = Alsong4By3Widget.createViews(context);
            }
            if (bitmap == null) {
                views.setImageViewResource(R.id.Alsong4By3WidgetAlbum, R.drawable.widget_none_albumart_4x3);
            } else {
                views.setImageViewBitmap(R.id.Alsong4By3WidgetAlbum, bitmap);
            }
            for (int i = 0; i < widgetIds.length; i++) {
                appWidgetManager.updateAppWidget(widgetIds[i], views);
            }
            Alsong4By3Widget.clearAlbumArtRequest(widget);
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
