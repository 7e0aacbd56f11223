/*
 * Opens the translation web view with the activity's copied lyric text, launching it for a result,
 * and counts each launch in preferences.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.Intent;
import android.util.Log;

import com.dorvira.alsongkpop.ui.webview.TranslateWebViewActivity;

final class TranslateLyricRunnable implements Runnable {
    final MusicPlayerActivity activity;

    TranslateLyricRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.w("check", "TabListItemTranslateRunnable");
        Intent intent = new Intent(activity, TranslateWebViewActivity.class);
        intent.putExtra("lyric", activity.lyricsCopyText);
        activity.startActivityForResult(intent, 111);
        int callCount = activity.prefs.getInt("translateCallCount", 0);
        // commit writes the change synchronously; a missing count reads as 0, so the first launch
        // stores 1.
        activity.prefs.edit().putInt("translateCallCount", callCount + 1).commit();
    }
}
