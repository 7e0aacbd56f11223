/*
 * Blurs a bitmap off the main thread with MusicPlayerActivity.blurBitmap. Back on the main thread,
 * it checks whether the result is still wanted by comparing the activity's bitmapTask and
 * albumArtBitmap. A current result becomes the full background through setFullBgBitmap. A stale
 * result is recycled, and if the album art changed in the meantime, a new task is started on the
 * new bitmap. The source bitmap is recycled after use unless the activity still holds it as
 * albumArtBitmap.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;

final class LockScreenBitmapTask extends AsyncTask {
    final LockScreenActivity activity;
    Bitmap wallpaper;

    public LockScreenBitmapTask(LockScreenActivity act, Bitmap paintOver) {
        activity = act;
        wallpaper = paintOver;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        final Bitmap blured = MusicPlayerActivity.blurBitmap(activity, wallpaper);
        return blured;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Bitmap newBitmap = (Bitmap) result;
        super.onPostExecute(newBitmap);
        // A null bitmapTask means the activity dropped this task, so both bitmaps are released,
        // except that the source is kept while it is still the album art.
        if (activity.bitmapTask == null) {
            //변조된 비트맵 해제
            if (newBitmap != null) {
                newBitmap.recycle();
            }
            //넘겨받은 원본 비트맵이 남아 있으면
            if (wallpaper != null) {
                //activity의 비트맵 정보가 해당 배경화면 비트맵을 참조하고 있지 않으면 해당 비트맵 해제
                if (activity.albumArtBitmap != wallpaper) {
                    wallpaper.recycle();
                }
                //gc를 유도하기 위해 참조변수 변경
                wallpaper = null;
            }
        } else if (activity.albumArtBitmap == wallpaper) {
            // The source still matches the album art, so this result is current; a cancelled
            // task's result is recycled instead of applied, and a null result shows the default
            // art.
            if (newBitmap != null) {
                if (isCancelled()) {
                    newBitmap.recycle();
                } else {
                    activity.setFullBgBitmap(newBitmap);
                }
            } else {
                activity.showDefaultAlbumArt();
            }

            //호출했던 activity쪽에서 해당 AsyncTask의 참조값 제거
            activity.bitmapTask = null;
            if (wallpaper != null) {
                if (activity.albumArtBitmap != wallpaper) {
                    wallpaper.recycle();
                }
                wallpaper = null;
            }
        } else {
            //현재 처리중인 비트맵과 일치하지 않기 때문에 완료된 비트맵을 해제
            if (newBitmap != null) {
                newBitmap.recycle();
            }

            //새로운 비트맵으로 장식 요청
            if (wallpaper != null) {
                // In this branch albumArtBitmap differs from the source, so the source is recycled
                // outright; the new album art is then blurred by a fresh task stored in
                // bitmapTask, or bitmapTask is cleared when there is no album art.
                wallpaper.recycle();
                wallpaper = null;
            }
            if (activity.albumArtBitmap != null) {
                activity.bitmapTask = new LockScreenBitmapTask(activity, activity.albumArtBitmap);
                activity.bitmapTask.execute(new Void[0]);
            } else {
                activity.bitmapTask = null;
            }
        }
    }
}
