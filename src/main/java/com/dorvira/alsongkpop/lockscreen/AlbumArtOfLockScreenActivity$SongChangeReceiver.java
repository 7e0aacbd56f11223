/*
 * Receives four app broadcasts on behalf of AlbumArtOfLockScreenActivity and forwards them: a song
 * change goes to onSongChanged, a status change swaps the play/pause image, window flag and lyric
 * scrolling and may post lyricUpdater, a load-complete calls loadLyric, and a lock-screen-off
 * finishes the activity. It registers itself on the given context when constructed, and the
 * activity's onDestroy unregisters it. Every broadcast is ignored while the activity's
 * receiverPaused flag is set.
 */
package com.dorvira.alsongkpop.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.wrapper.MusicElement;

public class AlbumArtOfLockScreenActivity$SongChangeReceiver extends BroadcastReceiver {
    final AlbumArtOfLockScreenActivity activity;
    Context context;

    public AlbumArtOfLockScreenActivity$SongChangeReceiver(AlbumArtOfLockScreenActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM");
        intentFilter.addAction("com.dorvira.alsongkpop.STATUS_CHANGED");
        intentFilter.addAction("MusicPlayerStateReceiver_Kpop.MUSIC_LOAD_COMPLETE");
        intentFilter.addAction("com.dorvira.alsongkpop.ALSONG_LOCK_SCREEN_OFF");
        // Registration uses the context argument, not the activity field; the activity passes
        // itself for both.
        this.context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // receiverPaused is true until onResume and again after onPause, so broadcasts in that
        // window are dropped.
        if (!this.activity.receiverPaused) {
            final String action = intent.getAction();
            final StringBuilder sb = new StringBuilder();
            sb.append(this);
            sb.append("onReceive : ");
            sb.append(action);
            Log.d("ran", sb.toString());
            if (action.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")) {
                // A missing extra passes null on, and showSong does nothing for null.
                final MusicElement musicElement = (MusicElement)intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
                this.activity.onSongChanged(musicElement);
            }
            else {
                if (action.equals("com.dorvira.alsongkpop.STATUS_CHANGED")) {
                    // A missing ALSONG_STATE_CHANGED extra counts as true and takes this branch,
                    // clearing flag 128 and pausing scroll on every lyric view in use.
                    if (intent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true)) {
                        this.activity.playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_play_selector);
                        this.activity.getWindow().clearFlags(128);
                        this.activity.lyricText1.pauseScroll();
                        this.activity.lyricText2.pauseScroll();
                        this.activity.lyricText3.pauseScroll();
                        if (this.activity.showPronunciation) {
                            this.activity.lyricText4.pauseScroll();
                            this.activity.lyricText5.pauseScroll();
                            this.activity.lyricText6.pauseScroll();
                        }
                    }
                    else {
                        this.activity.playPauseButton.setBackgroundResource(R.drawable.lockscreen_btn_pause_selector);
                        // Flag 128 is added back only when keepScreenOn is true.
                        if (this.activity.keepScreenOn) {
                            this.activity.getWindow().addFlags(128);
                        }
                        this.activity.lyricText1.resumeScroll();
                        this.activity.lyricText2.resumeScroll();
                        this.activity.lyricText3.resumeScroll();
                        if (this.activity.showPronunciation) {
                            this.activity.lyricText4.resumeScroll();
                            this.activity.lyricText5.resumeScroll();
                            this.activity.lyricText6.resumeScroll();
                        }
                    }
                    // Only the first status change after onResume posts here: it drops any queued
                    // lyricUpdater and posts it with no delay, and later ones skip until
                    // updateScheduled is cleared again.
                    if (!this.activity.updateScheduled) {
                        this.activity.updateScheduled = true;
                        this.activity.handler.removeCallbacks(this.activity.lyricUpdater);
                        this.activity.handler.postDelayed(this.activity.lyricUpdater, 0L);
                    }
                }
                else if (action.equals("MusicPlayerStateReceiver_Kpop.MUSIC_LOAD_COMPLETE")) {
                    final MusicElement musicElement2 = (MusicElement)intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
                    // loadLyric does nothing for null, so a missing extra has no effect.
                    this.activity.loadLyric(musicElement2);
                }
                else if (action.equals("com.dorvira.alsongkpop.ALSONG_LOCK_SCREEN_OFF")) {
                    this.activity.finish();
                }
            }
        }
    }
}
