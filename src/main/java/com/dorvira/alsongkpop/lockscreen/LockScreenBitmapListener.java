package com.dorvira.alsongkpop.lockscreen;

import android.graphics.Bitmap;

import com.dorvira.alsongkpop.image.AlbumArtCallback;
import com.dorvira.alsongkpop.image.AlbumArtRequest;

/**
 * Applies the result only if the request is still activity.lyricSession. A stale request's bitmap
 * is recycled since nothing else will show it.
 */
final class LockScreenBitmapListener implements AlbumArtCallback {
    final LockScreenActivity activity;

    LockScreenBitmapListener(LockScreenActivity act) {
        activity = act;
    }

    @Override
    public final void onAlbumArtLoaded(AlbumArtRequest loadTask, Bitmap bitmap) {
        //현재 유효한 로딩 작업에 대한 것이면
        if (loadTask == activity.lyricSession) {
            //기존 비트맵정보 제거
            activity.setFullBgBitmap(null);
            if (bitmap != null) {
                //불러온 정보가 있으면 비트맵 뷰에 적용하고
                activity.setAlbumArt(bitmap);
                activity.startBitmapTask();
            } else {
                //로딩에 실패하면 기본 배경을 표시
                activity.showDefaultAlbumArt();
                activity.showDefaultBackground();
            }
        } else {
            //로딩 정보가 무효라면 비트맵 해제
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
