/*
 * Unpacks a music element and a list of synced lyric lines from the received intent and passes
 * both to the listener. The class does not register itself, so the caller registers it with a
 * suitable filter.
 */
package com.dorvira.alsongkpop.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dorvira.alsongkpop.broadcastreceiver.listener.LyricChangedListener;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

public class AlsongLyricChangedListener extends BroadcastReceiver {

    private LyricChangedListener listener;

    public AlsongLyricChangedListener(LyricChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (listener != null) {

            // Extras are read by fixed keys, and a missing music element reaches the listener as
            // null.
            MusicElement me = intent.getParcelableExtra("extra_music_element");
            ArrayList lineList = intent.getParcelableArrayListExtra("extra_sync_lyric_tokens");
            ArrayList lineListTrans = new ArrayList<LyricLineSource>();
            // Each parcelable is cast to LyricLineSource, so an element of any other type throws
            // ClassCastException.
            for (Parcelable p : (ArrayList<Parcelable>) lineList) {
                lineListTrans.add((LyricLineSource) p);
            }

            listener.onLyricChanged(me, lineListTrans);
        }
    }
}
