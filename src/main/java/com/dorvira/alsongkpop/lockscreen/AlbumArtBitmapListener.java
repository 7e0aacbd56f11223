/*
 * Receives a finished album-art load and applies it only when the request is still the activity's
 * currentTask; results for any other request are recycled to free their memory. For the current
 * request it first frees the blurred bitmap, then shows the loaded bitmap center-cropped or, when
 * the load returned null, the system wallpaper.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

final class AlbumArtBitmapListener implements AlbumArtCallback {
    final AlbumArtOfLockScreenActivity activity;

    AlbumArtBitmapListener(AlbumArtOfLockScreenActivity act){
        activity = act;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest loadTask, Bitmap bitmap) {
        if(loadTask == activity.currentTask){
            activity.freeBluredBitmap();
            activity.albumArtView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if(bitmap != null){
                activity.albumArtView.setImageBitmap(bitmap);
            } else {
                activity.albumArtView.setImageDrawable(WallpaperManager.getInstance(activity.app).getDrawable());
            }
        }
        else{
            if(bitmap != null){
                bitmap.recycle();
            }
        }
    }
}
