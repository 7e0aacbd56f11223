/*
 * Receives lyric-load results for UserThemeOfLockScreenActivity and stores them in that activity's
 * static lyric state. Each callback writes currentLyricIndex, and the list-based onResult also
 * replaces lyricLines. Then, unless lyricUpdatePending is already true, it sets the flag and
 * reposts lyricLoader on the activity's handler to run immediately. onStart and onProgress do
 * nothing.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.util.Log;

import com.dorvira.alsongkpop.utils.LyricsListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

final class UserThemeLoadListener implements LyricsListener {
    final UserThemeOfLockScreenActivity activity;

    UserThemeLoadListener(UserThemeOfLockScreenActivity act){
        activity = act;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onError(MusicElement music, int syncTime) {
        Log.d("ran", this+"onError : "+syncTime);
        UserThemeOfLockScreenActivity.currentLyricIndex = syncTime;

        // The flag lets only the first callback post lyricLoader; onPause sets it true so that
        // results arriving while paused post nothing, and onResume clears it.
        if(!activity.lyricUpdatePending){
            activity.lyricUpdatePending = true;
            activity.handler.removeCallbacks(activity.lyricLoader);
            activity.handler.postDelayed(activity.lyricLoader, 0);
        }
    }

    @Override
    public final void onResult(MusicElement music, String lyric, int syncTime) {
        Log.d("ran", this+"onLoad1 : "+syncTime);
        UserThemeOfLockScreenActivity.currentLyricIndex = syncTime;

        if(!activity.lyricUpdatePending){
            activity.lyricUpdatePending = true;
            activity.handler.removeCallbacks(activity.lyricLoader);
            activity.handler.postDelayed(activity.lyricLoader, 0);
        }
    }

    @Override
    public final void onResult(MusicElement music, List syncTimeList, int currentIndexOrOffset) {
        Log.d("ran", this+"onLoad2 : "+currentIndexOrOffset);
        UserThemeOfLockScreenActivity.currentLyricIndex = currentIndexOrOffset;
        // The list itself is stored, not copied; loadLyric and updateSongInfo later call clear()
        // on this same object.
        UserThemeOfLockScreenActivity.lyricLines = syncTimeList;

        if(!activity.lyricUpdatePending){
            activity.lyricUpdatePending = true;
            activity.handler.removeCallbacks(activity.lyricLoader);
            activity.handler.postDelayed(activity.lyricLoader, 0);
        }
    }

    @Override
    public final void onProgress() {

    }
}
