/*
 * Base for receivers of the player-state actions: prepare, prepare failure, streaming buffer
 * update, song loading and load completion, all prefixed with REGISTER_NAME. Creating an instance
 * registers it on the given context; subclasses supply onReceive.
 */
package com.dorvira.alsongkpop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class MusicPlayerStateReceiver extends BroadcastReceiver {

    final public static String REGISTER_NAME = "MusicPlayerStateReceiver_Kpop";

    final public static String PREPARE = REGISTER_NAME + ".Prepare";
    final public static String PREPARE_FAIL = REGISTER_NAME + ".Prepare_fail";
    final public static String STREAMING_BUFFER_UPDATE = REGISTER_NAME + ".streamingBufferUpdate";
    final public static String ALSONG_SONG_LOADING = REGISTER_NAME + ".ALSONG_SONG_LOADING";
    final public static String MUSIC_LOAD_COMPLETE = REGISTER_NAME + ".MUSIC_LOAD_COMPLETE";

    public MusicPlayerStateReceiver(Context context) {
        IntentFilter iF = new IntentFilter();
        iF.addAction(PREPARE);
        iF.addAction(PREPARE_FAIL);
        iF.addAction(STREAMING_BUFFER_UPDATE);
        iF.addAction(ALSONG_SONG_LOADING);
        iF.addAction(MUSIC_LOAD_COMPLETE);
        context.registerReceiver(this, iF);
    }

    /**
     * Must get the context the constructor registered on; a null context skips the call and leaves
     * the receiver registered.
     */
    public final void unregister(Context context) {
        if (context != null) {
            context.unregisterReceiver(this);
        }
    }
}
