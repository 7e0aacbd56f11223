/*
 * Takes a finished album-art load and, only if it answers the request the lyrics widget currently
 * holds, puts the bitmap (or a placeholder drawable when the bitmap is null) into the widget's
 * RemoteViews. It then pushes those views to each captured widget id and calls onAlbumArtApplied.
 */
package com.dorvira.alsongkpop.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class Alsong4By3WidgetAlbumArtCallback implements AlbumArtCallback {
   Context context;
   final Alsong4By3Widget3LineLyrics lyrics;
   AppWidgetManager appWidgetManager;
   int[] widgetIds;
   RemoteViews views;

   public Alsong4By3WidgetAlbumArtCallback(Alsong4By3Widget3LineLyrics hee, AppWidgetManager appWidgetManager, Context context, int[] widgetIds, RemoteViews views) {
      this.lyrics = hee;
      this.appWidgetManager = appWidgetManager;
      this.context = context;
      this.widgetIds = widgetIds;
      this.views = views;
   }

   @Override
   public final void onAlbumArtLoaded(AlbumArtRequest request, Bitmap bitmap) {
      // Only apply the result of the latest request; stale bitmaps are released.
      if(this.lyrics.albumArtRequest == request) {
         // Null views are allowed: they are built here on first use, and the built views are kept
         // in the field for any later call.
         if(this.views == null) {
            this.views = Alsong4By3Widget3LineLyrics.createRemoteViews(this.context);
         }

         if(bitmap == null) {
            this.views.setImageViewResource(R.id.Alsong4By3Widget3LineAlbum, R.drawable.widget_none_albumart_4x3);
         } else {
            this.views.setImageViewBitmap(R.id.Alsong4By3Widget3LineAlbum, bitmap);
         }

         // The same views object goes to every id; an empty widgetIds array pushes nothing, yet
         // onAlbumArtApplied still runs.
         for (int i = 0; i < this.widgetIds.length; ++i) {
            appWidgetManager.updateAppWidget(this.widgetIds[i], this.views);
         }

         Alsong4By3Widget3LineLyrics.onAlbumArtApplied(this.lyrics);
      } else if(bitmap != null) {
         bitmap.recycle();
      }

   }
}
