/*
 * Registers itself on the service for the app's controller and wear actions, plus headset plug,
 * Bluetooth sink, noisy-audio and screen on/off broadcasts. onReceive dispatches on the intent
 * action: simple controls call service methods directly, while button codes and plug events go
 * through handleKeyCode. Screen events unpause or pause the lyric PlaybackController and, while
 * playing, open the lock screen chosen by preference. Wear requests act only when their id matches
 * the current track and load album art or seek to a lyric line.
 */
package com.dorvira.alsongkpop.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.listener.UpdateListener;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.lockscreen.AlbumArtOfLockScreenActivity;
import com.dorvira.alsongkpop.lockscreen.LockScreenActivity;
import com.dorvira.alsongkpop.lockscreen.UserThemeOfLockScreenActivity;
import com.dorvira.alsongkpop.lyrics.PlaybackController;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class MediaControlReceiver extends BroadcastReceiver
{
    final AlsongServiceKpop service;
    /**
     * Notified just before a noisy-audio pause; null means nothing is notified.
     */
    UpdateListener noisyListener;
    private SharedPreferences prefs;

    public MediaControlReceiver(final AlsongServiceKpop service) {
        this.prefs = null;
        (this.service = service).registerReceiver(this, createFilter("com.dorvira.alsongkpop.ALSONG_CONTROLLER_PREV", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_PLAYPAUSE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_NEXT", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_STOP", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON", "android.media.AUDIO_BECOMING_NOISY", "android.intent.action.HEADSET_PLUG", "android.bluetooth.a2dp.action.SINK_STATE_CHANGED", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE", "android.intent.action.SCREEN_ON", "android.intent.action.SCREEN_OFF", "com.dorvira.alsongkpop.ALSONG_WEAR_REQUEST_ALBUM_ART", "com.dorvira.alsongkpop.ALSONG_WEAR_LYRICS_ON", "com.dorvira.alsongkpop.ALSONG_WEAR_LYRICS_OFF", "com.dorvira.alsongkpop.ALSONG_WEAR_LYRICS_SEEK", "com.dorvira.alsongkpop.ALSONG_WEAR_CLEAR_DATA"));
        // Preferences are loaded after registration; onReceive reads lockscreen, plug and noisy
        // settings from them on each broadcast.
        this.prefs = AlsongUtils.getPreferences(service);
    }

    private static IntentFilter createFilter(final String... actions) {
        final IntentFilter intentFilter = new IntentFilter();
        for (int length = actions.length, i = 0; i < length; ++i) {
            intentFilter.addAction(actions[i]);
        }
        // Integer.MAX_VALUE puts this receiver ahead of lower-priority receivers for ordered
        // broadcasts.
        intentFilter.setPriority(Integer.MAX_VALUE);
        return intentFilter;
    }

    private void handleKeyCode(int keyCode) {
        // 1: play, 2: pause, 3: play/pause toggle, 4: next, 8: previous
        try {
            // Codes 1 and 2 toggle only when the current state differs, so they act as explicit
            // play and pause; any other code does nothing, and exceptions are printed and
            // swallowed so they never leave onReceive.
            switch (keyCode) {
                case 1: {
                    if (AlsongServiceKpop.isPaused(this.service)) {
                        this.service.togglePlayPause();
                        break;
                    }
                    break;
                }
                case 2: {
                    if (!AlsongServiceKpop.isPaused(this.service)) {
                        this.service.togglePlayPause();
                        break;
                    }
                    break;
                }
                case 3: {
                    if (!this.service.togglePlayPause()) {
                        // The toast is posted through the service handler and is shown when
                        // togglePlayPause reports false.
                        this.service.handler.post(new ToastRunnable(this.service, this.service.getString(R.string.widget_no_playlist_for_toast)));
                        break;
                    }
                    break;
                }
                case 4: {
                    if (!this.service.playNextSong()) {
                        this.service.handler.post(new ToastRunnable(this.service, this.service.getString(R.string.widget_no_playlist_for_toast)));
                        break;
                    }
                    break;
                }
                case 8: {
                    // The flag passed is true only while playing past 3000 ms: playing at 5000 ms
                    // gives true, while 2000 ms or a paused state gives false.
                    if (!this.service.playPrevSong(!AlsongServiceKpop.isPaused(this.service) && this.service.player.getCurrentPosition() > 3000L)) {
                        this.service.handler.post(new ToastRunnable(this.service, this.service.getString(R.string.widget_no_playlist_for_toast)));
                        break;
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onReceive(final Context context, final Intent intent) {

        // Each action is compared in turn and only the first matching branch runs.
        if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_CONTROLLER_PREV")) {

            this.service.playPrevSong(!AlsongServiceKpop.isPaused(this.service) && this.service.player.getCurrentPosition() > 3000L);
        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_CONTROLLER_PLAYPAUSE")) {

            this.service.togglePlayPause();

        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_CONTROLLER_NEXT")) {

            this.service.playNextSong();

        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_CONTROLLER_STOP")) {

            this.service.stopPlayer();

        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE")) {

            this.service.cycleRepeatMode();

        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE")) {

            this.service.toggleShuffle();

        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON")) {

            final int keyCode = intent.getIntExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 0);
            // The extra defaults to 0, so an intent without a key code is ignored.
            if (keyCode != 0) {
                this.handleKeyCode(keyCode);
            }
        }
        else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            // 1 selects the user-theme lock screen, 2 the album-art one, and 0 or any other value
            // the default LockScreenActivity.
            final int theme = this.prefs.getInt("lockscreenTheme", 0);

            final PlaybackController controller = AlsongServiceKpop.getPlaybackController(this.service);
            controller.paused = false;
            // State 3 refreshes the controller at its stored position, 5 and 6 resume it, and
            // other states are left unchanged.
            switch (controller.state) {
                case 3: {
                    controller.updatePosition(controller.position, true);
                    break;
                }
                case 5:
                case 6: {
                    controller.resume();
                    break;
                }
            }
            AlsongServiceKpop.setScreenOn(this.service, true);

            // The lock screen opens only while the service is not paused and lockscreenUse is on,
            // which defaults to true.
            if (!this.service.paused && this.prefs.getBoolean("lockscreenUse", true)) {
                Intent lockIntent = null;
                switch (theme) {
                    default: {
                        lockIntent = new Intent(context, LockScreenActivity.class);
                        break;
                    }
                    case 1: {
                        lockIntent = new Intent(context, UserThemeOfLockScreenActivity.class);
                        break;
                    }
                    case 2: {
                        lockIntent = new Intent(context, AlbumArtOfLockScreenActivity.class);
                        break;
                    }
                }

                // The flags keep the lock screen out of recents, suppress the user-leaving
                // callback and skip the launch animation.
                lockIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                try {
                    // Launched through a PendingIntent from the service context; a cancelled
                    // intent is ignored.
                    PendingIntent.getActivity(this.service, 0, lockIntent, 0).send();
                }
                catch (PendingIntent.CanceledException ex) {}

            }
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            final int theme = this.prefs.getInt("lockscreenTheme", 0);

            // Turning the screen off only marks the controller paused, unlike screen on, which
            // also resumes or refreshes it by state.
            AlsongServiceKpop.getPlaybackController(this.service).paused = true;
            AlsongServiceKpop.setScreenOn(this.service, false);
            if (!this.service.paused && this.prefs.getBoolean("lockscreenUse", true)) {
                Intent lockIntent = null;
                switch (theme) {
                    default: {
                        lockIntent = new Intent(context, LockScreenActivity.class);
                        break;
                    }
                    case 1: {
                        lockIntent = new Intent(context, UserThemeOfLockScreenActivity.class);
                        break;
                    }
                    case 2: {
                        lockIntent = new Intent(context, AlbumArtOfLockScreenActivity.class);
                        break;
                    }
                }

                lockIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                try {
                    PendingIntent.getActivity(this.service, 0, lockIntent, 0).send();
                }
                catch (PendingIntent.CanceledException ex) {}

            }
        }
        else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // HEADSET_PLUG is sticky, so registration delivers the last plug state at once;
            // skipping that initial broadcast avoids acting on a stale plug event.
            if (!isInitialStickyBroadcast()) {

                final AudioManager audioManager = (AudioManager)context.getApplicationContext().getSystemService("audio");

                // A missing state gives -1 and matches no case.
                final int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0: { //UNPLUGGED
                        // On unplug, pause only when Bluetooth A2DP is off and plugOffPause is on,
                        // which defaults to true.
                        if (!audioManager.isBluetoothA2dpOn() && this.prefs.getBoolean("plugOffPause", true)) {
                            this.handleKeyCode(2);
                            break;
                        }
                        break;
                    }
                    case 1: { //PLUGGED
                        if (this.prefs.getBoolean("plugInPlay", false)) {
                            // On plug-in, play only if plugInPlay is enabled (default false), the
                            // user has not paused, and the service holds audio focus.
                            if (!this.service.userPaused && this.service.hasAudioFocus) {
                                this.handleKeyCode(1);
                                break;
                            }
                            break;
                        }
                        break;
                    }
                }

            }

        } else if (intent.getAction().equals("android.bluetooth.a2dp.action.SINK_STATE_CHANGED")) {

            // Sink changes are ignored while a wired headset is connected, since the plug branch
            // handles that output.
            if (!((AudioManager)context.getApplicationContext().getSystemService("audio")).isWiredHeadsetOn()) {
                final int previousState = intent.getIntExtra("android.bluetooth.a2dp.extra.PREVIOUS_SINK_STATE", -1);
                final int sinkState = intent.getIntExtra("android.bluetooth.a2dp.extra.SINK_STATE", -1);
                // A change from 1 to 2 plays; a change to 0 from any state with one of its low
                // three bits set pauses. For example, previous 2 and sink 0 gives 2 & 7 = 2, so it
                // pauses.
                if (previousState == 1 && sinkState == 2) {
                    if (this.prefs.getBoolean("plugInPlay", false) && !this.service.userPaused && !this.service.resumeOnFocus) {
                        this.handleKeyCode(1);
                    }
                }
                else if ((previousState & 0x7) != 0x0 && sinkState == 0 && this.prefs.getBoolean("plugOffPause", true)) {
                    this.handleKeyCode(2);
                }

            }
        } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {

            if (this.prefs.getBoolean("plugOffPause", true)) {
                // The listener is notified before pausing; this path calls pause directly rather
                // than going through handleKeyCode.
                if (this.noisyListener != null) {
                    this.noisyListener.onUpdate();
                }
                if (!AlsongServiceKpop.isPaused(this.service)) {
                    AlsongServiceKpop.pause(this.service);
                }

            }
        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_WEAR_REQUEST_ALBUM_ART")) {

            final MusicElement element = this.service.getCurrentElement();
            final int id = intent.getIntExtra("id", 0);

            // A missing id defaults to 0, and the request is served only for the current track's
            // id.
            if (element != null && element.trackId == id) {

                final AlbumArtManager albumManager = AlbumArtManager.instance;
                if (this.service.albumArtRequestAlt != null) {
                    // Drop the previous request before queueing a new one
                    albumManager.cancel(this.service.albumArtRequestAlt);
                    this.service.albumArtRequestAlt = null;
                }

                // Any earlier request is already cancelled even when the size is invalid; a
                // positive size loads a square image of that side, which is queued only if
                // loadAlbumArt returns a request.
                final int screenSize = intent.getIntExtra("screen_size", -1);
                if (screenSize > 0) {
                    final LyricArtworkListener lyricArtworkListener = new LyricArtworkListener(this.service);
                    this.service.albumArtRequestAlt = AlsongUtils.loadAlbumArt(this.service, element, screenSize, screenSize, lyricArtworkListener);
                    if (this.service.albumArtRequestAlt != null) {
                        albumManager.enqueue(this.service.albumArtRequestAlt);
                    }
                }

            }

        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_WEAR_LYRICS_ON")) {

            AlsongServiceKpop.startWearLyrics(this.service);

        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_WEAR_LYRICS_OFF")) {

            this.service.unregisterLyricsListener();

        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_WEAR_LYRICS_SEEK")) {

            if (this.service.lyricsListener != null) {
                final MusicElement element = this.service.getCurrentElement();
                final int id = intent.getIntExtra("id", 0);
                if (element != null && element.trackId == id) {
                    // Position is an index into controller.lyrics, not a time; negative values or
                    // a listener still loading skip the seek.
                    final int position = intent.getIntExtra("position", -1);
                    final WearLyricsListener listener = this.service.lyricsListener;
                    if (position >= 0 && !listener.loading) {
                        // Seek to the start time of the requested lyric line
                        final PlaybackController controller = AlsongServiceKpop.getPlaybackController(listener.service);
                        long time = -1L;
                        // An index out of range leaves time at -1, so no seek happens; index 2
                        // whose line starts at 45000 ms seeks to 45000.
                        if (controller.lyrics != null && position >= 0 && position < controller.lyrics.size()) {
                            time = ((LyricLineSource) controller.lyrics.get(position)).getTime();
                        }
                        // The cast keeps -1 negative, so the millis check still skips the
                        // unmatched case.
                        final int millis = (int) time;
                        if (millis >= 0) {
                            listener.service.seekTo(millis);
                        }
                    }
                }
            }
        }
        else if (intent.getAction().equals("com.dorvira.alsongkpop.ALSONG_WEAR_CLEAR_DATA")) {

            // Handled by the service's clearWearData, with no checks here.
            AlsongServiceKpop.clearWearData(this.service);

        }

    }
}
