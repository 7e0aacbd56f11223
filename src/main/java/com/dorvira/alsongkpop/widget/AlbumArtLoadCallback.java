/*
 * Applies the result of an album-art load to the three-line lyrics widget. The callback keeps the
 * widget manager, context, widget ids and RemoteViews it was constructed with. When the request it
 * answers is still the widget's current albumArtRequest, it sets the image, pushes the views to
 * every id and calls finishAlbumArtUpdate; otherwise it recycles the bitmap.
 */
package com.dorvira.alsongkpop.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class AlbumArtLoadCallback implements AlbumArtCallback {

    AppWidgetManager appWidgetManager;
    Context context;
    int[] appWidgetIds;
    RemoteViews views;

    final Alsong4By2Widget3LineLyrics lyricsWidget;

    public AlbumArtLoadCallback(Alsong4By2Widget3LineLyrics lyricwidget,
            AppWidgetManager manager, Context context, int[] appWidgetIds, RemoteViews views) {
        lyricsWidget = lyricwidget;
        this.appWidgetManager = manager;
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.views = views;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap result) {
        // Reference comparison: once a newer request replaces albumArtRequest, an older result
        // fails this test.
        if (lyricsWidget.albumArtRequest == request) {
            if(views == null) {
                views = Alsong4By2Widget3LineLyrics.createRemoteViews(context);
            }
            // A null bitmap falls back to the placeholder drawable instead of leaving the old
            // image.
            if(result == null) {
                views.setImageViewResource(
                        R.id.Alsong4By2Widget3LineAlbum, R.drawable.widget_none_albumart_4x2);
            } else {
                views.setImageViewBitmap(R.id.Alsong4By2Widget3LineAlbum, result);
            }
            for(int j = 0; j < appWidgetIds.length; j++)
                appWidgetManager.updateAppWidget(appWidgetIds[j], views);
            Alsong4By2Widget3LineLyrics.finishAlbumArtUpdate(lyricsWidget);
        } else {
            // result of an outdated request
            if(result != null) {
                result.recycle();
            }
        }
    }
}
