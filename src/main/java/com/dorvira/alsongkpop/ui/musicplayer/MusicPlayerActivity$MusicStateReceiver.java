/*
 * Updates the player screen from playback broadcasts, telling prepare results, buffer progress,
 * loading notices and load-complete events apart by action string. The prepared flag links prepare
 * and buffer events: buffer updates are applied only after a matching prepare has been seen, and
 * PlaybackUpdateRunnable can set the flag too. A load-complete event replaces the activity's
 * current song unless it names another track or an error popup is on screen.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.content.Context;
import android.content.Intent;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.receiver.MusicPlayerStateReceiver;
import com.dorvira.alsongkpop.views.LinePopupManager;
import com.dorvira.alsongkpop.views.PopupType;
import com.dorvira.alsongkpop.wrapper.MusicElement;

public class MusicPlayerActivity$MusicStateReceiver extends MusicPlayerStateReceiver {
    final MusicPlayerActivity activity;
    /**
     * Becomes true on a prepare broadcast with match set, or when PlaybackUpdateRunnable sets it;
     * this class never resets it.
     */
    boolean prepared;

    public MusicPlayerActivity$MusicStateReceiver(MusicPlayerActivity activity, Context context) {
        super(context);
        prepared = false;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("MusicPlayerStateReceiver_Kpop.Prepare")) {
            if(intent.getBooleanExtra("match", false)) {
                prepared = true;
                // The -1 default means a missing extra, like a value of 0, leaves the secondary
                // progress unchanged.
                int buffer = intent.getIntExtra("buffer", -1);
                if(buffer > 0 && activity.progressSeekBar != null) {
                    activity.progressSeekBar.setSecondaryProgress(buffer);
                }

                activity.updateTotalTime();
            }
        } else if(!intent.getAction().equals("MusicPlayerStateReceiver_Kpop.Prepare_fail")) {
            if(intent.getAction().equals("MusicPlayerStateReceiver_Kpop.streamingBufferUpdate")) {
                // Buffer updates that arrive before a matched prepare are dropped; a missing value
                // extra would set the secondary progress to -1.
                if(prepared && activity.progressSeekBar != null) {
                    int value = intent.getIntExtra("value", -1);
                    activity.progressSeekBar.setSecondaryProgress(value);
                }
            } else if(intent.getAction().equals("MusicPlayerStateReceiver_Kpop.ALSONG_SONG_LOADING")) {
                activity.showLyricMessage(R.string.music_loading);
            } else if(intent.getAction().equals("MusicPlayerStateReceiver_Kpop.MUSIC_LOAD_COMPLETE")) {
                MusicElement loadedSong = (MusicElement)intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
                // With no current song any loaded song is taken; otherwise the track ids must
                // match, e.g. current track 12 accepts a load for 12 but ignores 15.
                if(loadedSong != null && (activity.currentSong == null || activity.currentSong.trackId == loadedSong.trackId)) {
                    if(activity.popupView != null) {
                        LinePopupManager popupManager = activity.popupView;
                        PopupType errorType = PopupType.ERROR;
                        // keep the current song while an error popup is shown
                        if((popupManager.currentPopup != null) && errorType == popupManager.currentPopup.getTag()) {
                            return;
                        }
                    }
                    activity.currentSong = loadedSong;
                    activity.updateStreamingState();
                }
            }
        }
    }
}
