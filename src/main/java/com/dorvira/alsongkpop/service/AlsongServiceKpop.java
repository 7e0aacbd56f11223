/*
 * Runs music playback as an Android Service. The playlist lives in an id-to-element map plus
 * playlist order, shuffle order and the ids played in the current shuffle pass, all guarded by
 * synchronizing on playlistIds. Commands arrive through onStartCommand intents, media buttons, the
 * binder and the state receivers. moveNext, movePrevious and selectPlaylistIndex choose currentId
 * and playIndex, playCurrentSong hands that element to StreamingPlayer, and its Prepare broadcast
 * then starts playback through startPlayback. Audio focus, the minute-stepped sleep timer,
 * notification, lock-screen control, wearable data, lyrics overlay and play history follow that
 * state, and stopAndClear ends finished or failed lists.
 */
package com.dorvira.alsongkpop.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongAlarmReceiver;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongLyricChangedListener;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaDBUpdatedListener;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongWifiConnectedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.AlarmRunningListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.LyricChangedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaDbUpdatedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.UpdateListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.WifiConnectedListener;
import com.dorvira.alsongkpop.db.PlaylistDatabase;
import com.dorvira.alsongkpop.effect.AndroidEffectManager;
import com.dorvira.alsongkpop.effect.EffectManager;
import com.dorvira.alsongkpop.recent.RecentMusic;
import com.dorvira.alsongkpop.recent.RecentMusicManager;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.library.PlaylistDbHelper;
import com.dorvira.alsongkpop.lyrics.LoadState;
import com.dorvira.alsongkpop.lyrics.PlaybackController;
import com.dorvira.alsongkpop.player.StreamingPlayer;
import com.dorvira.alsongkpop.playlistui.ClearListener;
import com.dorvira.alsongkpop.playlistui.IndexListener;
import com.dorvira.alsongkpop.playlistui.PlaylistListener;
import com.dorvira.alsongkpop.playlistui.PositionListener;
import com.dorvira.alsongkpop.receiver.MusicPlayerStateReceiver;
import com.dorvira.alsongkpop.receiver.RemoteControlReceiver;
import com.dorvira.alsongkpop.ui.AlsongStartActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LogUtil;
import com.dorvira.alsongkpop.views.OverlayView;
import com.dorvira.alsongkpop.wear.WearDataSender;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AlsongServiceKpop extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnErrorListener, AlarmRunningListener, UpdateListener,
        LyricChangedListener, MediaDbUpdatedListener, WifiConnectedListener,
        PlaylistListener, PositionListener, ClearListener, IndexListener {
    /**
     * Created in onCreate and unregistered in onDestroy; it writes playState, errorCount,
     * retryCount and movingNext on this service.
     */
    private MusicPlayerStateReceiver musicStateReceiver;
    AudioManager audioManager;
    ComponentName mediaButtonReceiver;
    boolean mediaButtonRegistered;
    /**
     * Typed as Object and cast to RemoteControlClient only behind SDK_INT >= 14 checks; null while
     * no remote control client is registered.
     */
    Object remoteClient;
    /**
     * Event time of the last play/pause key-up that opened the 300 ms double-press window in
     * onStartCommand; resetLastKeyTime sets it back to 0.
     */
    long lastKeyTime;
    /**
     * Created on the first single press and reused; a second press within 300 ms removes it from
     * mainHandler before it runs.
     */
    private ShutdownRunnable keyClickTask;
    private MediaControlReceiver screenReceiver = null;
    private AlsongServiceKpop$BugsStateChangeReceiver bugsReceiver = null;
    private AlsongAlarmReceiver alarmReceiver = null;
    private PlaylistDatabase configStore = null;
    private MusicDatabase settingsStore = null;
    public StreamingPlayer player = null;
    /**
     * Set to 0 when playCurrentSong begins, 1 once it gives the element to the player, 4 by the
     * Prepare broadcast, 5 when a list stops or a track finishes, and 6 after a failure.
     * togglePlayPause, seekTo, getCurrentPosition and setSleepTimer branch on these values.
     */
    public int playState = 0;
    public boolean shuffleMode = false;
    /**
     * Cycles 0, 1, 2 through cycleRepeatMode and is saved as playerRepeatMode (default 2). With 0
     * automatic advance stops at the end of the list, with 1 automatic advance keeps the current
     * id, and only 2 lets findNextPlayable wrap around.
     */
    int repeatMode = 0;
    /**
     * Maps track id to element; the three id collections below hold only ids, so a removal has to
     * touch all four, as removeElements and access$7600 do. Access is synchronized on playlistIds.
     */
    HashMap<Integer, MusicElement> elementMap = new HashMap<Integer, MusicElement>();
    ArrayList<MusicElement> pendingElements = new ArrayList<MusicElement>();
    /**
     * Ids in playlist order; this list is also the lock object for every playlist collection.
     */
    public ArrayList<Integer> playlistIds = new ArrayList<Integer>();
    /**
     * The same ids as playlistIds in shuffled order; playIndex indexes this list while shuffleMode
     * is on, so both lists must keep the same size.
     */
    ArrayList<Integer> shuffleIds = new ArrayList<Integer>();
    /**
     * Ids played in the current pass of a no-repeat shuffle; once it holds as many ids as the
     * list, playCurrentSong and moveNext stop instead of advancing.
     */
    HashSet<Integer> playedIds = new HashSet<Integer>();
    /**
     * Position of currentId in shuffleIds or playlistIds, depending on shuffleMode; every mode
     * change or removal recomputes it with indexOf.
     */
    public int playIndex = 0;
    public int currentId = 0;
    /**
     * Direction of the last move; moveToNeighborSong uses it so a failed song is skipped in the
     * same direction.
     */
    boolean movingNext = true;
    /**
     * Checked against the playlist size in playCurrentSong and zeroed by a successful Prepare or
     * load-complete.
     */
    int retryCount = 0;
    public boolean playerOption = false;
    boolean stopOnError = false;
    /**
     * Set before a user-driven track change and cleared by the Prepare broadcast.
     */
    boolean songChanged = false;
    ServiceHandler mainHandler = null;
    /**
     * Network warning toasts, cancelled by the next load once a usable network is back.
     */
    ArrayList<ToastRunnable> pendingToasts = new ArrayList<ToastRunnable>();
    /**
     * A focus regain resumes playback only within 300000 ms (five minutes) of this time.
     */
    private long focusLostTime;
    SharedPreferences prefs;
    private Bitmap albumArt;

    private AlarmManager alarmManager = null;
    PlaybackController lyricsManager = null;
    private PendingIntent alarmIntent = null;
    /**
     * removeElements joins this thread before it edits the playlist collections.
     */
    LyricsWriteThread playlistThread = null;
    private Thread progressThread = null;

    private PowerManager.WakeLock wakeLock = null;
    WifiManager.WifiLock wifiLock = null;

    public boolean paused = true;
    /**
     * Set when the task is removed during playback; the next playCurrentSong then drops the
     * notification instead of scheduling scrobbling, and user commands clear it.
     */
    boolean pausedByTaskRemoval = false;
    boolean networkBlocked = false;
    /**
     * True only between a focus loss during playback and the next gain, stop or start, so one loss
     * allows at most one automatic resume.
     */
    boolean resumeOnFocus = false;
    /**
     * Set while a music video plays, so plugging in a headset or a Bluetooth device does not
     * start music.
     */
    boolean userPaused = false;
    /**
     * Stored player_volume preference; setVolume multiplies it by a 0 to 1 scale, so 0.8 with the
     * start scale 0.5 plays at 0.4.
     */
    private float volume;
    /**
     * Current scale applied by setVolume; startPlayback sets it to 0.5.
     */
    float fadeVolume = 1.0f;

    Handler handler = new Handler();
    public OverlayView overlayView = null;
    private boolean overlayPending = false;

    /**
     * Minutes shown in the notification, set through onMusicInserted; only values above 0 add
     * timer text.
     */
    private int displayTimer = -1;
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private PendingIntent prevIntent;
    private PendingIntent playPauseIntent;
    private PendingIntent nextIntent;
    private PendingIntent stopIntent;
    /**
     * True while the service runs in the foreground with notification 943; stopNotification clears
     * it.
     */
    boolean foregroundActive = false;
    boolean hasAudioFocus = true;
    /**
     * Track id and mode of the notification last posted by showNotification; isNotificationStale
     * compares against them and resetPlayState zeroes them to force a redraw.
     */
    private int notifiedSongId = 0;
    private int notifiedMode = ControllerMode.NONE;
    /**
     * Receive every position the player reports, after the lyrics controller.
     */
    private Set<PositionListener> listeners = new HashSet<PositionListener>();
    private RecentMusicManager playHistory;

    /**
     * Set by each playCurrentSong and cleared when onClear reports a finished streaming track. A
     * streaming track left midway is therefore reported once from playCurrentSong with the
     * position reached, while a finished one is reported only from onClear with its duration.
     */
    private boolean historyPending;
    public EffectManager soundEffect;

    /**
     * Posted by rescheduleUpdate and removed by startPlayback, playCurrentSong and stopPlayback.
     */
    Runnable updateRunnable = new FadeOutRunnable(this);

    /**
     * The wake lock is not reference counted (see onCreate), so one release undoes any number of
     * acquires.
     */
    final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    private void stopNotificationIfPlaying() {
        if (foregroundActive) {
            stopNotification();
        }
    }

    /**
     * Zeroing the remembered id and mode makes isNotificationStale return false, so the next
     * onSelectionChanged or updateNotification redraws.
     */
    private void resetPlayState() {
        notifiedSongId = 0;
        notifiedMode = ControllerMode.NONE;
    }

    /**
     * Returns true when the current element's trackId and the paused state match the notification
     * already posted, so callers can skip a redraw; a null element gives false.
     */
    private boolean isNotificationStale() {
        int mode = paused ? ControllerMode.PAUSED : ControllerMode.PLAYING;
        MusicElement element = getCurrentElement();
        return element != null && element.trackId == notifiedSongId && mode == notifiedMode;
    }

    /**
     * Leaves the foreground and tears down what belongs to the notification: the overlay, the
     * wearable album art and the held bitmap, which is recycled before it is dropped. With
     * foregroundActive false, the next playing onSelectionChanged calls startForeground again.
     */
    private void stopNotification() {
        stopForeground(true);
        foregroundActive = false;
        if (overlayView != null) {
            if (isOverlayShown()) {
                overlayView.hide();
            } else {
                ((AlsongAndroid) getApplicationContext()).resumeOnStart = false;
            }
        }
        if (wearMessenger != null) {
            wearMessenger.clearAlbumArt();
        }
        if (albumArt != null) {
            if (!albumArt.isRecycled()) {
                albumArt.recycle();
            }
            albumArt = null;
        }
        resetPlayState();
    }

    /**
     * Fisher-Yates shuffle in place: i walks from the last index to 0 and swaps with a random j in
     * 0..i. With three ids, i=2 swaps with one of 0..2, i=1 with 0 or 1, and i=0 with itself.
     */
    private void shuffleList() {
        int n = shuffleIds.size();

        Random r = new Random();
        for (int i = n - 1; i >= 0; i--) {
            int j = r.nextInt(i + 1);
            Collections.swap(shuffleIds, i, j);
        }
    }

    /**
     * Skips in the direction of the last move, so a failure while stepping back keeps stepping
     * back.
     */
    final void moveToNeighborSong() {
        if (movingNext) {
            moveNext(false);
        } else {
            movePrevious(false);
        }
    }

    Runnable playCheckRunnable = new FadeInRunnable(this);
    private Runnable ticker = new EmptyRunnable(this);

    /**
     * Removes any pending start check and pause step before posting updateRunnable, so exactly one
     * of them is queued.
     */
    private void rescheduleUpdate() {
        handler.removeCallbacks(playCheckRunnable);
        handler.removeCallbacks(updateRunnable);
        hideOverlayIfNeeded();
        handler.post(updateRunnable);
    }

    private Runnable placeholderRunnable = new PlaceholderRunnable(this);

    public static boolean isShuffleMode(AlsongServiceKpop service) {
        return service.shuffleMode;
    }

    public static int getRepeatMode(AlsongServiceKpop service) {
        return service.repeatMode;
    }

    /**
     * Acts only when audio focus is granted; otherwise paused and the player stay as they were. On
     * success it starts at half volume and posts playCheckRunnable. paused becomes false even when
     * the player is not yet prepared, and the Prepare broadcast then calls this method again.
     */
    final void startPlayback() {
        handler.removeCallbacks(updateRunnable);

        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            hasAudioFocus = true;
            fadeVolume = 0.5f;
            setVolume(fadeVolume);
            paused = false;
            StreamingPlayer streamingPlayer = player;
            synchronized (streamingPlayer.lock) {
                // Starting under the player's lock with prepared checked keeps a reset on another
                // thread from racing the start; the progress task is restarted 500 ms later and
                // any pending pause timeout is removed.
                if (streamingPlayer.player != null && streamingPlayer.prepared) {
                    streamingPlayer.player.start();
                    streamingPlayer.owner.onSelectionChanged(true);
                    streamingPlayer.syncPosition();
                    streamingPlayer.handler.removeCallbacks(streamingPlayer.progressTask);
                    streamingPlayer.handler.postDelayed(streamingPlayer.progressTask, 500L);
                    streamingPlayer.handler.removeCallbacks(streamingPlayer.pauseTimeout);
                }
            }
            resumeOnFocus = false;
            // useBluetoothKey defaults to true, so media buttons are claimed again on every start
            // unless the setting is off.
            if (prefs.getBoolean("useBluetoothKey", true)) {
                registerMediaButton(audioManager, mediaButtonReceiver);
            }
            broadcastPlayState(false);
            handler.post(playCheckRunnable);
        }
    }

    /**
     * While an activity of the application is open the overlay is left alone and only
     * resumeOnStart is cleared; with none open the overlay is hidden.
     */
    private void hideOverlayIfNeeded() {
        AlsongAndroid application = (AlsongAndroid) getApplicationContext();
        if (application.hasActivities()) {
            application.resumeOnStart = false;
        } else {
            closeOverlay();
        }
    }

    /**
     * Either preference enables the overlay. With an activity open it is only flagged through
     * resumeOnStart for later; otherwise it is shown now.
     */
    final void showOverlayIfNeeded() {
        boolean showMode = prefs.getBoolean("showFloatingOnPlaying", false);
        boolean openEnabled = prefs.getBoolean("com.dorvira.alsongkpop.OVERLAY_OPEN_STATUS", false);
        boolean show = showMode || openEnabled;
        AlsongAndroid application = (AlsongAndroid) getApplicationContext();
        boolean hasActivities = application.hasActivities();
        if (show) {
            if (hasActivities) {
                application.resumeOnStart = true;
            } else {
                showOverlayView();
            }
        }
    }

    private Runnable sdcardCheckRunnable = new SdcardCheckRunnable(this);

    /**
     * Each call replaces the pending check, so the check runs 2000 ms after the last call.
     */
    final void rescheduleSdcardCheck() {
        handler.removeCallbacks(sdcardCheckRunnable);
        handler.postDelayed(sdcardCheckRunnable, 2000L);
    }

    /**
     * Gives elementMap[currentId] to the player and schedules scrobbling; the player's own
     * broadcasts then move playState to 4 or 6. It synchronizes on the service, not on
     * playlistIds.
     */
    private synchronized void playCurrentSong() {
        playState = 0;
        // retryCount above the list size, such as 4 for three songs, means every song has been
        // tried; the list is stopped and cleared.
        if (retryCount > playlistIds.size()) {
            try {
                mainHandler.post(new ToastRunnable(this,
                        getString(R.string.player_no_song_to_play)));
                retryCount = 0;
                playState = 4;
            } catch (NullPointerException e) {
            }
            stopAndClear(true);
        } else {
            // In a no-repeat shuffle each id plays once per pass. When playedIds covers shuffleIds
            // the pass ends, and an id already played is skipped by recursing through
            // moveToNeighborSong.
            if (repeatMode == 0 && shuffleMode) {
                if (playedIds.size() == shuffleIds.size()) {
                    stopAndClear(false);
                    return;
                }
                if (playedIds.contains(currentId)) {
                    moveToNeighborSong();
                    return;
                }
                playedIds.add(currentId);
            }
            handler.removeCallbacks(playCheckRunnable);
            handler.removeCallbacks(updateRunnable);
            MusicElement element = player.getElement();
            int position = player.getCurrentPosition();
            // The element still in the player is reported with the position it reached, but only
            // if it streams, played past 0 and was not already reported by onClear.
            if (historyPending && position > 0 && element != null && AlsongUtils.isStreaming(element)) {
                startCountdown(element, position);
            }
            historyPending = true;
            MusicElement currentElement = elementMap.get(currentId);
            // Without an element for currentId nothing starts and playState stays 0, which makes
            // playNextSong and playPrevSong refuse.
            if (currentElement != null) {
                broadcastSongChanged(currentElement);
                player.setElement(currentElement);
                // At most one SaveNowPlayingThread runs; a call while it is alive starts none.
                if (progressThread == null || !progressThread.isAlive()) {
                    progressThread = new SaveNowPlayingThread(this);
                    progressThread.start();
                }
                // After onTaskRemoved during playback, the next song is not scheduled; the
                // notification is dropped and the flag is consumed.
                if (!pausedByTaskRemoval) {
                    scrobbleTask.schedule(currentElement);
                } else {
                    stopNotificationIfPlaying();
                    pausedByTaskRemoval = false;
                }
                playState = 1;
            }
        }
    }

    /**
     * Cancels the minute alarm, clears the countdown the player shows and the saved TimerTime;
     * onMusicInserted with 0 redraws the notification without timer text.
     */
    public static void cancelTimer(AlsongServiceKpop service) {
        service.alarmManager.cancel(service.alarmIntent);
        service.player.notifyProgress(-1);
        service.timerMinutes = -1;
        service.onMusicInserted(service.getCurrentElement(), 0);
        SharedPreferences.Editor editor = service.prefs.edit();
        editor.remove("TimerTime");
        editor.commit();
    }

    public static Set getListeners(AlsongServiceKpop service) {
        return service.listeners;
    }

    public static RecentMusicManager getPlayHistory(AlsongServiceKpop service) {
        return service.playHistory;
    }

    public static void sendLyricDisplayTypeChanged(AlsongServiceKpop service) {
        service.sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_LYRIC_DISPLAY_TYPE_CHANGED"));
    }

    /**
     * Scales outside 0 to 1 are ignored; exceptions from the player are printed rather than passed
     * to the caller.
     */
    void setVolume(float scale) {
        if (0.0f <= scale && scale <= 1.0f) {
            try {
                player.setVolume(volume * scale);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses id 943, the same id startForeground uses, so it replaces the foreground notification;
     * it then records what was shown for isNotificationStale.
     */
    void showNotification(Notification notification) {
        notificationManager.notify(943, notification);
        MusicElement element = getCurrentElement();
        notifiedSongId = element != null ? element.trackId : 0;
        notifiedMode = paused ? ControllerMode.PAUSED : ControllerMode.PLAYING;
    }

    /**
     * Takes ownership of bitmap. The held bitmap is recycled unless it is the same object, so a
     * caller must not use an older bitmap after passing a new one.
     */
    private void setAlbumArt(Bitmap bitmap, RemoteViews controllerViews, RemoteViews extendedViews) {
        if (controllerViews != null) {
            controllerViews.setImageViewBitmap(R.id.ivAlbumArt, bitmap);
        }
        if (extendedViews != null) {
            extendedViews.setImageViewBitmap(R.id.ivAlbumArt, bitmap);
        }
        if (bitmap != albumArt) {
            if (albumArt != null && !albumArt.isRecycled()) {
                albumArt.recycle();
            }
            albumArt = bitmap;
        }
    }

    private static void abandonAudioFocus(AudioManager audioManager, android.media.AudioManager.OnAudioFocusChangeListener listener) {
        if (audioManager == null) {
            Log.v("ALSONG", "audio focus abandon failed");
        } else {
            audioManager.abandonAudioFocus(listener);
            Log.v("ALSONG", "audio focus abandon success");
        }
    }

    @SuppressWarnings("deprecation")
    final void updateNotificationViews(MusicElement element, RemoteViews controllerViews, RemoteViews extendedViews, boolean updateArt, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (element != null) {
                String title = null;
                String artist = null;
                String transTitle = null;
                String transArtist = null;
                if (element != null) {
                    title = element.title;
                    artist = AlsongUtils.formatArtist(element.artist);
                }
                if (displayTimer > 0) {
                    if (title == null || artist == null) {
                        transTitle = getTimerText();
                        transArtist = "";
                    } else {
                        transTitle = String.format("%s - %s", title, artist);
                        transArtist = getTimerText();
                    }
                } else {
                    transTitle = title;
                    transArtist = artist;
                }
                controllerViews.setTextViewText(R.id.tvTitle, transTitle);
                controllerViews.setTextViewText(R.id.tvArtist, transArtist);
                if (extendedViews != null) {
                    extendedViews.setTextViewText(R.id.tvTitle, transTitle);
                    extendedViews.setTextViewText(R.id.tvArtist, transArtist);
                }
                setPlayPauseIcon(!paused, controllerViews, extendedViews);
                if (updateArt) {
                    AlbumArtManager albumManager = AlbumArtManager.instance;
                    // Only one notification art request is kept; the earlier one is cancelled, so
                    // a slow load cannot overwrite newer art.
                    if (albumArtRequest != null) {
                        albumManager.cancel(albumArtRequest);
                        albumArtRequest = null;
                    }
                    NotificationArtworkListener listener = new NotificationArtworkListener(this);
                    int dimen = 0;
                    // API 16 and above use the larger size because the expanded layout is shown
                    // there too.
                    if (Build.VERSION.SDK_INT >= 16) {
                        dimen = getResources().getDimensionPixelSize(R.dimen.size_notification_albumart_big);
                    } else {
                        dimen = getResources().getDimensionPixelSize(R.dimen.size_notification_albumart);
                    }
                    if (element != null) {
                        albumArtRequest = AlsongUtils.loadAlbumArt(this, element, dimen, dimen, listener);
                    }
                    if (albumArtRequest != null) {
                        if (albumArt != null && !albumArt.isRecycled()) {
                            setAlbumArt(albumArt, controllerViews, extendedViews);
                        }
                        albumManager.enqueue(albumArtRequest);
                    } else {
                        setDefaultAlbumArt(controllerViews, extendedViews);
                    }
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    setAlbumArt(bitmap, controllerViews, extendedViews);
                }
            }
        }
    }

    WearDataSender wearMessenger;

    /**
     * Needs API 18 and an element; the messenger is created on first use and nothing is sent
     * unless ensureConnected returns true. status_flags is 1 while playing and 0 otherwise.
     */
    private void updateWearable(MusicElement element, boolean isPlaying) {
        if (Build.VERSION.SDK_INT >= 18 && element != null) {
            if (wearMessenger == null) {
                wearMessenger = new WearDataSender(this);
            }
            int flags = isPlaying ? 1 : 0;
            WearDataSender messenger = wearMessenger;
            int id = element.trackId;
            String title = element.title;
            String artist = element.artist;
            if (messenger.ensureConnected()) {
                com.google.android.gms.wearable.q builder = com.google.android.gms.wearable.q.a("/wear");
                builder.a.a("artist", artist);
                builder.a.a("title", title);
                builder.a.a("status_flags", flags);
                builder.a.a("id", id);
                messenger.sendDataItem(builder.a());
            }
        }
    }

    /**
     * A null element is logged and nothing is sent. albumId and duration are added only when they
     * parse as numbers, and the same boolean fills both playstate and playing.
     */
    private void broadcastMusicAction(String action, MusicElement element, boolean paused) {
        if (element == null) {
            Log.e("AlsongServiceKpop", "musicElement is null in notifyActionToSystem()");
        } else {
            Intent intent = new Intent(action);
            intent.putExtra("id", (long) element.trackId);
            String album = element.albumId;

            try {
                long albumId = Long.parseLong(album);
                intent.putExtra("albumId", albumId);
            } catch (NumberFormatException e) {
            }

            intent.putExtra("artist", AlsongUtils.formatArtist(element.artist));
            intent.putExtra("album", element.album);
            intent.putExtra("track", element.title);
            intent.putExtra("playstate", paused);
            intent.putExtra("playing", paused);
            try {
                int duration = Integer.parseInt(element.duration);
                intent.putExtra("duration", duration);
            } catch (NumberFormatException e) {
            }
            sendBroadcast(intent);
        }
    }

    /**
     * Streaming elements are never collected; a local element is collected when its songId is not
     * an existing file path.
     */
    private void collectMissingIds(ArrayList<Integer> ids) {
        for (Integer id : elementMap.keySet()) {
            MusicElement e = elementMap.get(id);
            if (!AlsongUtils.isStreaming(e) && !new File(e.songId).exists()) {
                ids.add(id);
            }
        }
    }

    /**
     * Adds only ids not yet in elementMap, appending each to both orders. Every given id,
     * including ones already present, leaves playedIds, so it can play again in the current
     * shuffle pass. Unless onCreate's restore set loadingPlaylist, a LyricsWriteThread starts at
     * minimum priority; the restore call consumes the flag. Any addition reshuffles the whole
     * shuffle order.
     */
    void addToPlaylist(List<MusicElement> elements) {
        boolean added = false;
        synchronized (playlistIds) {
            ArrayList<MusicElement> streaming = new ArrayList<MusicElement>();
            for (MusicElement element : elements) {
                Integer id = element.trackId;
                if (!elementMap.containsKey(id)) {
                    elementMap.put(id, element);
                    if (AlsongUtils.isStreaming(element)) {
                        streaming.add(element);
                    }
                    playlistIds.add(id);
                    shuffleIds.add(id);
                    added = true;
                }
                playedIds.remove(id);
            }
            if (!loadingPlaylist) {
                playlistThread = new LyricsWriteThread(this);
                playlistThread.setPriority(Thread.MIN_PRIORITY);
                playlistThread.start();
            } else {
                loadingPlaylist = false;
            }
            if (added) {
                shuffleList();
            }
        }
        Log.v("ALSONG", "playlist added");
    }

    /**
     * play true shows the pause button because playback is running, and false shows the play
     * button; either layout may be null.
     */
    private static void setPlayPauseIcon(boolean play, RemoteViews controllerViews, RemoteViews extendedViews) {
        if (play) {
            if (controllerViews != null) {
                controllerViews.setImageViewResource(R.id.ivPlayPause, R.drawable.btn_notification_pause);
            }
            if (extendedViews != null) {
                extendedViews.setImageViewResource(R.id.ivPlayPause, R.drawable.btn_notification_big_pause);
            }
        } else {
            if (controllerViews != null) {
                controllerViews.setImageViewResource(R.id.ivPlayPause, R.drawable.btn_notification_play);
            }
            if (extendedViews != null) {
                extendedViews.setImageViewResource(R.id.ivPlayPause, R.drawable.btn_notification_big_play);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private Notification buildNotificationFor(MusicElement element) {
        if (element == null) {
            return null;
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.noti_icon)
                    .setTicker(getString(R.string.playing) + " / " + element.title)
                    .setContentIntent(contentIntent)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true);
            Spanned title = Html.fromHtml(getString(R.string.notification_title_head) + element.title + " - " + element.artist + getString(R.string.notification_title_tail));
            if (displayTimer > 0) {
                builder.setContentTitle(title)
                        .setContentText(String.format(getString(R.string.notification_body_timer), displayTimer));
            } else {
                builder.setContentTitle(title)
                        .setContentText(getString(R.string.notification_no_timer));
            }
            return builder.build();
        }
    }

    /**
     * Also recycles and drops the held bitmap, so the next onSelectionChanged finds albumArt null
     * and asks for art again.
     */
    void setDefaultAlbumArt(RemoteViews controllerViews, RemoteViews extendedViews) {
        if (controllerViews != null) {
            controllerViews.setImageViewResource(R.id.ivAlbumArt, R.drawable.basic_album);
        }
        if (extendedViews != null) {
            extendedViews.setImageViewResource(R.id.ivAlbumArt, R.drawable.basic_album_large);
        }
        if (albumArt != null) {
            if (!albumArt.isRecycled()) {
                albumArt.recycle();
            }
            albumArt = null;
        }
    }

    /**
     * time is the position reached when playCurrentSong leaves a streaming track, or the full
     * duration when onClear reports it finished.
     */
    private void startCountdown(MusicElement element, int time) {
        BugReportThread reporter = new BugReportThread(this, time, element);
        reporter.start();
    }

    /**
     * Redraws when an element is given or the posted notification no longer matches. The visible
     * notification changes only while foregroundActive, but on API 18 and above the wearable is
     * updated either way.
     */
    void updateNotification(MusicElement element) {
        if (element != null || !isNotificationStale()) {
            if (foregroundActive) {
                Notification notification = null;
                if (Build.VERSION.SDK_INT >= 11) {
                    RemoteViews controllerViews = buildControllerViews();
                    RemoteViews extendedViews = buildExtendedViews();
                    updateNotificationViews(element, controllerViews, extendedViews, true, null);
                    notification = buildNotification(controllerViews, extendedViews);
                } else {
                    notification = buildNotificationFor(element);
                }
                if (notification != null) {
                    showNotification(notification);
                }
            }
            if (Build.VERSION.SDK_INT >= 18) {
                updateWearable(getCurrentElement(), !paused);
            }
        }
    }

    AlbumArtRequest albumArtRequest;
    AlbumArtRequest albumArtRequestAlt;
    AlbumArtRequest albumArtRequestRemote;

    @TargetApi(14)
    private void updateMediaMetadata(MusicElement element) {
        if (Build.VERSION.SDK_INT >= 14 && remoteClient != null) {
            RemoteControlClient client = (RemoteControlClient) remoteClient;
            RemoteControlClient.MetadataEditor editor = client.editMetadata(true);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, element.title);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, AlsongUtils.formatArtist(element.artist));
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, element.artist);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, element.album);
            try {
                long duration = Long.parseLong(element.duration);
                editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
            } catch (NumberFormatException e) {
            }
            AlbumArtManager albumManager = AlbumArtManager.instance;
            if (albumArtRequestRemote != null) {
                albumManager.cancel(albumArtRequestRemote);
                albumArtRequestRemote = null;
            }
            albumArtRequestRemote = AlsongUtils.loadAlbumArt(this, element, new ArtworkLoadListener(this));
            if (albumArtRequestRemote != null) {
                albumManager.enqueue(albumArtRequestRemote);
            }
            editor.apply();
        }
    }

    @TargetApi(14)
    private void setPlaybackState2(boolean playing) {
        if (Build.VERSION.SDK_INT >= 14 && remoteClient != null) {
            RemoteControlClient client = (RemoteControlClient) remoteClient;
            client.setPlaybackState(playing ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED);
        }
    }

    /**
     * Uses a one-minute RTC_WAKEUP alarm rather than one for the whole span, and onAlarmRunning
     * counts timerMinutes down on each firing. A timer can only start while playState is 4 and
     * playback runs; 0 or less removes it. With no player it only drops the notification and
     * returns true.
     */
    private boolean setSleepTimer(int minutes) {
        boolean success = true;
        if (player == null) {
            if (foregroundActive) {
                stopNotification();
            }
        } else {
            try {
                alarmManager.cancel(alarmIntent);
                if (minutes > 0) {
                    if (playState == 4 && !paused) {
                        timerMinutes = minutes;
                        player.notifyProgress(timerMinutes);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, alarmIntent);
                        mainHandler.post(new ToastRunnable(this, getString(R.string.player_timer_applied)));
                    } else {
                        mainHandler.post(new ToastRunnable(this, getString(R.string.player_timer_cannot_work)));
                        success = false;
                    }
                } else {
                    player.notifyProgress(-1);
                    timerMinutes = -1;
                    mainHandler.post(new ToastRunnable(this, getString(R.string.player_timer_removed)));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    @Override
    public final void onAlarmRunning() {
        alarmManager.cancel(alarmIntent);
        timerMinutes--;
        if (timerMinutes > 0) {
            player.notifyProgress(timerMinutes);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, alarmIntent);
            switch (timerMinutes) {
                case 10:
                    mainHandler.post(new ToastRunnable(this, getString(R.string.tab_timer_toast_10min_left)));
                    break;
                case 1:
                    mainHandler.post(new ToastRunnable(this, getString(R.string.tab_timer_toast_1min_left)));
                    break;
            }
        } else if (timerMinutes == 0) {
            player.notifyProgress(-1);
            stopPlayback(true);
            timerMinutes = -1;
            mainHandler.post(new ToastRunnable(this, getString(R.string.tab_timer_toast_times_up)));
            SharedPreferences.Editor ed = prefs.edit();
            ed.remove("TimerTime");
            ed.putBoolean("AlsongScannerRunning", false);
            ed.putBoolean("AlsongDataUpdated", false);
            ed.putBoolean("AlsongDataMerged", false);
            ed.commit();
            sendBroadcast(new Intent("com.dorvira.alsongkpop.STOPED_BY_TIMER"));
        }
    }

    /**
     * Besides the broadcast, it pushes metadata to the remote control client and posts
     * stopPlayerRunnable. The dummy element from stopAndClear goes through the same path.
     */
    private void broadcastSongChanged(MusicElement element) {
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM");
        if (element != null) {
            intent.putExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM", (Parcelable) element);
            updateMediaMetadata(element);
        }
        sendBroadcast(intent);
        mainHandler.post(stopPlayerRunnable);
    }

    /**
     * reload true keeps playIndex and currentId and only replays the current song. Otherwise the
     * index steps back and wraps from 0 to the last index; an index outside the active list stops
     * and clears everything. The current id, and in shuffle the new one, leave playedIds so they
     * count as unplayed.
     */
    private void movePrevious(boolean reload) {
        acquireWakeLock();
        movingNext = false;
        Log.v("ALSONG", "prev song");
        synchronized (playlistIds) {
            playedIds.remove(currentId);
            if (!reload) {
                playIndex--;
                if (playIndex < 0) {
                    // The wrap uses playlistIds.size() in both modes, which relies on both orders
                    // holding the same ids.
                    playIndex = playlistIds.size() - 1;
                }
                if (shuffleMode) {
                    if (!shuffleIds.isEmpty() && shuffleIds.size() > playIndex) {
                        currentId = shuffleIds.get(playIndex);
                        playedIds.remove(currentId);
                    } else {
                        playIndex = 0;
                        stopAndClear(true);
                        return;
                    }
                } else {
                    if (!playlistIds.isEmpty() && playlistIds.size() > playIndex) {
                        currentId = playlistIds.get(playIndex);
                    } else {
                        playIndex = 0;
                        stopAndClear(true);
                        return;
                    }
                }
            }
        }
        playCurrentSong();
    }

    /**
     * manual is true for user skips. A manual skip ignores the end-of-list stop and repeatMode 1,
     * and in a no-repeat shuffle it starts a new pass by clearing playedIds. An automatic advance
     * with repeatMode 1 only drops currentId from playedIds and replays it.
     */
    final void moveNext(boolean manual) {
        acquireWakeLock();
        movingNext = true;
        int playlistSize = playlistIds.size();
        int maxIndex = playlistSize - 1;
        Log.v("ALSONG", "next song");
        synchronized (playlistIds) {
            if (playlistIds.isEmpty()) {
                stopAndClear(false);
                return;
            }
            // With three songs in playlist order, repeatMode 0 and playIndex 2, an automatic
            // advance stops here; false keeps the list for stopAndClear to rewind.
            if (repeatMode == 0 && !manual) {
                if (!shuffleMode && playIndex == maxIndex) {
                    stopAndClear(false);
                    return;
                } else if (shuffleMode && playedIds.size() == playlistSize) {
                    stopAndClear(false);
                    return;
                }
            }
            if (repeatMode != 1 || manual) {
                if (shuffleMode && repeatMode == 0) {
                    if (manual) {
                        playedIds.clear();
                    }
                    playedIds.add(currentId);
                }
                // Skips ids already played in a no-repeat shuffle. With shuffleIds [7, 3, 9],
                // playIndex 0 and 3 already played, 7 is added, index 1 gives 3 and is skipped,
                // and index 2 gives 9, which ends the loop.
                do {
                    playIndex++;
                    if (playIndex > maxIndex) {
                        playIndex = 0;
                    }
                    if (shuffleMode) {
                        if (!shuffleIds.isEmpty() && shuffleIds.size() > playIndex) {
                            currentId = shuffleIds.get(playIndex);
                        } else {
                            playIndex = 0;
                            stopAndClear(true);
                            return;
                        }
                    } else {
                        if (!playlistIds.isEmpty() && playlistIds.size() > playIndex) {
                            currentId = playlistIds.get(playIndex);
                        } else {
                            playIndex = 0;
                            stopAndClear(true);
                            return;
                        }
                    }
                } while (shuffleMode && repeatMode == 0 && !manual && playedIds.contains(currentId));

                // The chosen id leaves playedIds so that playCurrentSong does not skip it;
                // playCurrentSong adds it back when it starts.
                playedIds.remove(currentId);
            } else {
                playedIds.remove(currentId);
            }
        }
        playCurrentSong();
    }

    /**
     * Pauses without releasing anything: the player keeps its position, the volume scale returns
     * to 1.0 and focus resume is cancelled, so only an explicit play restarts it.
     */
    private void stopPlayback(boolean hide) {
        handler.removeCallbacks(playCheckRunnable);
        handler.removeCallbacks(updateRunnable);
        paused = true;
        if (hide) {
            hideOverlayIfNeeded();
        }
        player.pause();
        setVolume(1.0f);
        resumeOnFocus = false;
        broadcastPlayState(true);
    }

    @SuppressWarnings({"ConstantConditions"})
    private void stopAndClear(boolean exceptionOccurred) {
        mainHandler.post(releaseLyricsRunnable);
        playState = 5;
        if (player != null) {
            paused = true;
            broadcastPlayState(true);
            MusicElement dummyElement = new MusicElement();
            dummyElement.title = getApplicationContext().getResources().getString(R.string.player_stopped_play);
            dummyElement.artist = "";
            dummyElement.duration = "1";
            dummyElement.songId = "-1";
            dummyElement.sourceType = "Dummy";
            broadcastSongChanged(dummyElement);
            if (exceptionOccurred || playlistIds.size() == 0 || elementMap.size() == 0) {
                player.cancelPauseTimeout();
                player.resetSafely();
                retryCount = 0;
                errorCount = 0;
                elementMap.clear();
                playlistIds.clear();
                shuffleIds.clear();
                playedIds.clear();
                playIndex = 0;
                currentId = 0;
                playState = 6;
                releaseWakeLock();
            } else {
                if (mainHandler != null) {
                    mainHandler.post(new ToastRunnable(this, getString(R.string.player_finish_play)));
                    if (repeatMode != 0 && AlsongUtils.isStreaming(player.getElement())) {
                        mainHandler.post(new ToastRunnable(this, getString(R.string.toast_want_bugs_network_on)));
                    }
                }
                // One song with repeatMode 0 gives 1 < 2, and repeatMode 1 gives the same result:
                // movePrevious(true) reloads the current song. Five songs with repeatMode 2 select
                // the first playlist id instead.
                if ((playlistIds.size() < 2 && repeatMode == 0) || repeatMode == 1) {
                    movePrevious(true);
                } else {
                    selectPlaylistIndex(playlistIds.get(0), false);
                }
                player.cancelPauseTimeout();
            }
        }
    }

    public static boolean isPaused(AlsongServiceKpop service) {
        return service.paused;
    }

    public static int getPlayState(AlsongServiceKpop service) {
        return service.playState;
    }

    private void stopPlaybackAndHide() {
        stopPlayback(true);
    }

    Runnable nextTrackRunnable = new ReloadRunnable(this);
    Runnable startRunnable = new UpdateRunnable(this);
    private Runnable pausePlayerRunnable = new PausePlayerRunnable(this);
    private Runnable releaseLyricsRunnable = new ReleaseLyricsRunnable(this);
    private Runnable stopPlayerRunnable = new StopPlayerRunnable(this);
    /**
     * True only between onCreate's restore and the addToPlaylist call it makes; it makes that call
     * skip starting a LyricsWriteThread.
     */
    private boolean loadingPlaylist;

    public static PlaybackController getPlaybackController(AlsongServiceKpop service) {
        return service.lyricsManager;
    }

    /**
     * Not reference counted, so repeated acquires need a single release.
     */
    private void acquireWakeLock() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    /**
     * -1 when no sleep timer runs; getTimerMinutes turns 0 and below into -1.
     */
    private int timerMinutes = -1;
    /**
     * Consecutive failures, shared by onPlayError and the Prepare_fail handler; reaching 3
     * triggers recovery and resets it.
     */
    int errorCount = 0;
    PlaybackScheduler scrobbleTask = new PlaybackScheduler(this, (byte) 0);

    final void unregisterLyricsListener() {
        if (lyricsListener != null) {
            lyricsManager.unregisterCallback(lyricsListener);
            lyricsListener = null;
        }
        if (wearMessenger != null) {
            wearMessenger.clearLyrics();
        }
    }

    private Runnable finishRunnable = new RefreshRunnable(this);
    Runnable notificationRunnable = new LyricsRefreshRunnable(this);
    WearLyricsListener lyricsListener;

    /**
     * Registers only when a wear messenger exists, which updateWearable creates on API 18 and
     * above; the listener object is reused across calls.
     */
    private void registerLyricsListener() {
        if (wearMessenger != null) {
            if (lyricsListener == null) {
                lyricsListener = new WearLyricsListener(this, (byte) 0);
            }
            lyricsManager.registerCallback(lyricsListener, true);
        }
    }

    /**
     * bigContentView, the expanded layout, is set only on API 16 and above, where
     * buildExtendedViews returns a non-null layout.
     */
    public final Notification buildNotification(RemoteViews controllerViews, RemoteViews extendedViews) {
        Notification notification = null;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        notification = builder.setSmallIcon(R.drawable.noti_icon)
                .setContentIntent(contentIntent)
                .setContent(controllerViews)
                .setOnlyAlertOnce(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= 16) {
            notification.bigContentView = extendedViews;
        }
        return notification;
    }

    @Override
    public final void onPositionChanged(int position) {
        lyricsManager.updatePosition(position, true);
        for (PositionListener listener : listeners) {
            listener.onPositionChanged(position);
        }
    }

    final void broadcastStreamingError(int code, String text) {
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_STREAMING_ERROR");
        intent.putExtra("code", code);
        intent.putExtra("str", text);
        sendBroadcast(intent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean handled = false;
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            handler.postDelayed(sdcardCheckRunnable, 2000L);
            handled = true;
        }
        return handled;
    }

    /**
     * Counts a streaming failure and broadcasts it. Unless stopOnError is set, the third
     * consecutive failure jumps to the next local element from findNextPlayable, or pauses when
     * none exists. An earlier failure shows a toast naming the song and posts a ReloadRunnable
     * 1000 ms later.
     */
    public final void onPlayError(int code, String text, MusicElement played) {
        playState = 6;
        errorCount++;
        broadcastStreamingError(code, text);
        if (!stopOnError) {
            if (errorCount > 2) {
                errorCount = 0;
                Integer nextId = findNextPlayable();
                if (nextId == null) {
                    paused = true;
                    broadcastPlayState(paused);
                } else {
                    selectPlaylistIndex(nextId, true);
                }
            } else if (played != null) {
                try {
                    String message = null;

                    if (played.title != null && !played.title.isEmpty()) {
                        message = played.title + getApplicationContext().getString(R.string.player_cannot_play_one_song);
                    } else {
                        message = getApplicationContext().getString(R.string.player_cannot_play);
                    }
                    mainHandler.post(new ToastRunnable(this, message));

                    mainHandler.postDelayed(new ReloadRunnable(this), 1000L);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @TargetApi(14)
    final void registerRemoteControl(AudioManager audioManager) {
        if (Build.VERSION.SDK_INT >= 14) {
            Log.d("cjw", "registerRemoteControlClient");
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mediaButtonReceiver);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            remoteClient = new RemoteControlClient(pendingIntent);

            ((RemoteControlClient) remoteClient).setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                    RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                    RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                    RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE);

            audioManager.registerRemoteControlClient((RemoteControlClient) remoteClient);
            MusicElement element = getCurrentElement();
            if (element != null) {
                updateMediaMetadata(element);
            }
            setPlaybackState2(!paused);
        }
    }

    /**
     * Does nothing when either argument is null; the remote control client is dropped before the
     * media button receiver.
     */
    public final void unregisterMediaButton(AudioManager audio, ComponentName cn) {
        if (audio != null && cn != null) {
            if (remoteClient != null && Build.VERSION.SDK_INT >= 14) {
                if (remoteClient != null) {
                    Log.d("cjw", "unregisterRemoteControlClient");
                    audio.unregisterRemoteControlClient((RemoteControlClient) remoteClient);
                    remoteClient = null;
                }
            }

            audio.unregisterMediaButtonEventReceiver(cn);
            mediaButtonRegistered = false;
        }
    }

    /**
     * The remote control client is added only while use_remote_control_client is on, and that
     * preference defaults to false.
     */
    public final void registerMediaButton(AudioManager audio, ComponentName cn) {
        if (audio != null && cn != null) {
            mediaButtonRegistered = true;

            audio.registerMediaButtonEventReceiver(cn);

            if (prefs.getBoolean("use_remote_control_client", false)) {
                registerRemoteControl(audio);
            }
        }
    }

    private AlsongMediaDBUpdatedListener mediaDbListener;
    private AlsongWifiConnectedListener wifiListener;
    private AlsongLyricChangedListener lyricChangedListener;

    /**
     * paused goes out unchanged on STATUS_CHANGED but inverted as playing for playstatechanged and
     * the remote client; pausePlayerRunnable is posted every time.
     */
    final void broadcastPlayState(boolean paused) {
        Intent statusIntent = new Intent("com.dorvira.alsongkpop.STATUS_CHANGED");
        statusIntent.putExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", paused);
        sendBroadcast(statusIntent);
        MusicElement element = getCurrentElement();
        if (element != null) {
            broadcastMusicAction("com.android.music.playstatechanged", element, !paused);
        }
        setPlaybackState2(!paused);
        mainHandler.post(pausePlayerRunnable);
    }

    @Override
    public void onAudioFocusChange(int change) {
        Log.d("cjw", "onAudioFocusChange : " + change);
        switch (change) {
            case AudioManager.AUDIOFOCUS_GAIN:
                hasAudioFocus = true;
                if (!player.isPlaying() && resumeOnFocus && System.currentTimeMillis() - focusLostTime < 300000) {
                    showOverlayIfNeeded();
                    startPlayback();
                }
                resumeOnFocus = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                hasAudioFocus = false;
                if (player.isPlaying()) {
                    resumeOnFocus = true;
                    focusLostTime = System.currentTimeMillis();
                    acquireWakeLock();
                    rescheduleUpdate();
                }
                break;
        }
    }

    @Override
    public void onMediaDbUpdated() {
        if (elementMap.size() > 0) {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            collectMissingIds(ids);
            if (!ids.isEmpty()) {
                int[] array = new int[ids.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = ids.get(i);
                }
                removeElements(array);
            }
        }
    }

    @Override
    public void onWifiConnected() {
        if (lyricsManager != null) {
            lyricsManager.resume();
        }
    }

    @Override
    public final void onSelectionChanged(boolean playing) {
        if (!isNotificationStale()) {
            Notification notification = null;
            if (Build.VERSION.SDK_INT >= 11) {
                RemoteViews controllerViews = buildControllerViews();
                RemoteViews extendedViews = buildExtendedViews();
                boolean updateArt = albumArt == null || albumArt.isRecycled();
                updateNotificationViews(getCurrentElement(),
                        controllerViews, extendedViews, updateArt, albumArt);
                setPlayPauseIcon(playing, controllerViews, extendedViews);
                notification = buildNotification(controllerViews, extendedViews);
            } else {
                notification = buildNotificationFor(getCurrentElement());
            }
            if (Build.VERSION.SDK_INT >= 18) {
                updateWearable(getCurrentElement(), playing);
            }
            if (foregroundActive) {
                showNotification(notification);
            } else if (playing) {
                startForeground(943, notification);
                foregroundActive = true;
            }
        }
    }

    @Override
    public final void onMusicSelected(MusicElement element) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateNotification(element);
        } else {
            handler.removeCallbacks(notificationRunnable);
            handler.post(notificationRunnable);
        }
    }

    @Override
    public final void onMusicInserted(MusicElement element, int time) {
        displayTimer = time;
        resetPlayState();
        onMusicSelected(element);
    }

    @Override
    public final void onLyricChanged(MusicElement element, List lines) {
        PlaybackController controller = lyricsManager;
        if (controller.currentElement != null && AlsongUtils.isStreaming(element) == AlsongUtils.isStreaming(controller.currentElement) &&
                element.songId.equals(controller.currentElement.songId)) {
            controller.lyrics = lines;
            controller.errorMessage = null;
            controller.errorCode = 0;
            controller.state = LoadState.LOADED;
            controller.updatePosition(controller.position, true);
        }
        if (overlayView != null) {
            overlayView.requestLyrics(element);
        }
        if (lyricsListener != null) {
            lyricsListener.onLyrics(element, lines);
        }
    }

    private String getTimerText() {
        return String.format(getString(R.string.notification_body_timer), displayTimer);
    }

    /**
     * Each call makes fresh RemoteViews wired to the four broadcast PendingIntents created in
     * onCreate.
     */
    public final RemoteViews buildControllerViews() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_controller);
        views.setOnClickPendingIntent(R.id.ivPrev, prevIntent);
        views.setOnClickPendingIntent(R.id.ivPlayPause, playPauseIntent);
        views.setOnClickPendingIntent(R.id.ivNext, nextIntent);
        views.setOnClickPendingIntent(R.id.ivClose, stopIntent);
        return views;
    }

    public final RemoteViews buildExtendedViews() {
        RemoteViews views = null;
        if (Build.VERSION.SDK_INT >= 16) {
            views = new RemoteViews(getPackageName(), R.layout.notification_extended_controller);
            views.setOnClickPendingIntent(R.id.ivPrev, prevIntent);
            views.setOnClickPendingIntent(R.id.ivPlayPause, playPauseIntent);
            views.setOnClickPendingIntent(R.id.ivNext, nextIntent);
            views.setOnClickPendingIntent(R.id.ivClose, stopIntent);
        }
        return views;
    }

    /**
     * Returns elements in playlist order, not shuffle order, copied while holding the lock.
     */
    public final List getPlaylist() {
        List elements = new ArrayList();
        synchronized (playlistIds) {
            for (Integer id : playlistIds) {
                MusicElement element = elementMap.get(id);
                elements.add(element);
            }
        }
        return elements;
    }

    public final int getPlaylistSize() {
        synchronized (playlistIds) {
            return playlistIds.size();
        }
    }

    /**
     * Returns null for an empty playlist even when the player still holds an element.
     */
    public final MusicElement getCurrentElement() {
        MusicElement element = null;
        synchronized (playlistIds) {
            if (!playlistIds.isEmpty() && player != null) {
                element = player.getElement();
            }
        }
        return element;
    }

    /**
     * Returns -1 unless the player is prepared, the list is non-empty and playState is 4.
     */
    public final int getCurrentPosition() {
        int position = -1;
        if (player != null && player.isPrepared()) {
            if (playlistIds.size() != 0) {
                switch (playState) {
                    case 4:
                        position = player.getCurrentPosition();
                        break;
                }
            }
        }
        return position;
    }

    public static int getTimerMinutes(AlsongServiceKpop service) {
        return service.timerMinutes > 0 ? service.timerMinutes : -1;
    }

    @Override
    public void onUpdate() {
        resumeOnFocus = false;
    }

    /**
     * playIndex is found again in the other order so the current song keeps its place. Entering
     * shuffle with repeatMode 0 starts a new pass in which only the current id counts as played.
     * The mode is saved and broadcast.
     */
    public final boolean toggleShuffle() {
        synchronized (playlistIds) {
            shuffleMode = !shuffleMode;
            if (shuffleMode) {
                playIndex = shuffleIds.indexOf(currentId);
                if (repeatMode == 0) {
                    playedIds.clear();
                    playedIds.add(currentId);
                }
            } else {
                playIndex = playlistIds.indexOf(currentId);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("playerShuffleMode", shuffleMode);
        editor.commit();
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_SHUFFLE_MODE_CHANGED");
        intent.putExtra("extra_shuffle_mode", shuffleMode);
        sendBroadcast(intent);
        return shuffleMode;
    }

    /**
     * Order 0 to 1 to 2 to 0. Switching to 0 while shuffling starts a fresh pass with only the
     * current id played.
     */
    public final int cycleRepeatMode() {
        switch (repeatMode) {
            case 0:
                repeatMode = 1;
                break;
            case 1:
                repeatMode = 2;
                break;
            case 2:
                repeatMode = 0;
                break;
        }
        synchronized (playlistIds) {
            if (shuffleMode && repeatMode == 0) {
                playedIds.clear();
                playedIds.add(currentId);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("playerRepeatMode", repeatMode);
        editor.commit();
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_REPEAT_MODE_CHANGED");
        intent.putExtra("extra_repeat_mode", repeatMode);
        sendBroadcast(intent);
        return repeatMode;
    }

    /**
     * Waits for a running LyricsWriteThread before editing. If the playing song is removed,
     * playback stops, currentId moves to the first remaining id and that song starts unpaused; an
     * empty result clears everything. updatePaused is passed to stopPlayback as its hide flag, so
     * the overlay hides only when the list becomes empty.
     */
    public final void removeElements(int[] ids) {
        if (playlistThread != null && playlistThread.isAlive()) {
            try {
                playlistThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean playingRemoved = false;
        boolean updatePaused = true;
        synchronized (playlistIds) {
            for (Integer id : ids) {
                // The loop variable is an Integer, so this compares by value through unboxing, and
                // the remove calls below delete by value rather than by index.
                if (currentId == id) {
                    if (playState == 4 && !paused) {
                        playingRemoved = true;
                        updatePaused = false;
                    }
                    currentId = 0;
                    playIndex = 0;
                }
                elementMap.remove(id);
                playlistIds.remove(id);
                shuffleIds.remove(id);
                playedIds.remove(id);
            }
            if (playlistIds.isEmpty()) {
                updatePaused = true;
            }
            if (playingRemoved) {
                stopPlayback(updatePaused);
            }
            // Playing 8 in [4, 8, 9] and removing 8 gives currentId 4, playIndex 0 in playlist
            // order or 4's shuffle position, and 4 then starts.
            if (currentId == 0 && playlistIds.size() != 0) {
                currentId = playlistIds.get(0);
                if (shuffleMode) {
                    playIndex = shuffleIds.indexOf(currentId);
                }
            } else if (currentId != 0) {
                if (shuffleMode) {
                    playIndex = shuffleIds.indexOf(currentId);
                } else {
                    playIndex = playlistIds.indexOf(currentId);
                }
            }
        }
        if (playlistIds.size() == 0) {
            stopAndClear(true);
        } else {
            if (playingRemoved) {
                paused = false;
                playCurrentSong();
            }
        }
    }

    @Override
    public void onClear() {
        MusicElement element = player.getElement();
        RecentMusicManager history = playHistory;
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (history.recentMap) {
            Map records = history.recentMap;
            RecentMusic record = (RecentMusic) records.get(element.songId);
            if (record != null) {
                record.time = currentTimeMillis;
                record.count++;
            } else {
                records.put(element.songId, new RecentMusic(currentTimeMillis, 1, element));
            }
            // the play history is written to the external cache directory
            synchronized (history.recentMap) {
                Map saved = history.recentMap;
                ObjectOutputStream stream = null;
                boolean writeFailed = false;
                try {
                    File externalCacheDir = history.context.getExternalCacheDir();
                    if (externalCacheDir != null) {
                        stream = new ObjectOutputStream(new FileOutputStream(externalCacheDir
                                + File.separator + "rm.dat"));
                        stream.writeInt(1);
                        stream.writeInt(saved.size());
                        for (Map.Entry entry : (Set<Map.Entry>) saved.entrySet()) {
                            RecentMusic value = (RecentMusic) entry.getValue();
                            stream.writeLong(value.time);
                            stream.writeInt(value.count);
                            stream.writeObject(value.music);
                        }
                    }
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                    writeFailed = true;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                if (writeFailed) {
                    // Clearing after a partial write keeps memory and file from drifting apart;
                    // the file may still hold the partial data.
                    history.clear();
                }
            }
        }
        if (AlsongUtils.isStreaming(element)) {
            startCountdown(element, player.getDuration());
            historyPending = false;
        }
        playState = 5;
        handler.post(finishRunnable);
    }

    @Override
    public void onRefresh() {
        stopNotification();
    }

    /**
     * In shuffle each selection reshuffles and clears playedIds. An unknown id returns false with
     * no change while the current song is still listed; otherwise the first shuffled id is taken,
     * or everything is cleared when empty. In playlist order an unknown id returns false. update
     * unpauses and broadcasts before playCurrentSong.
     */
    public final boolean selectPlaylistIndex(int id, boolean update) {
        synchronized (playlistIds) {
            if (shuffleMode) {
                shuffleList();
                int idx = shuffleIds.indexOf(id);
                if (idx != -1) {
                    playIndex = idx;
                } else {
                    playIndex = shuffleIds.indexOf(currentId);
                    if (playIndex == -1) {
                        playIndex = 0;
                        if (shuffleIds.size() != 0) {
                            id = shuffleIds.get(0);
                        } else {
                            stopAndClear(true);
                        }
                    } else {
                        return false;
                    }
                }
                currentId = id;
                playedIds.clear();
            } else {
                int idx = playlistIds.indexOf(id);
                if (idx == -1) {
                    return false;
                }
                playIndex = idx;
                currentId = id;
            }
        }
        songChanged = true;
        if (update) {
            paused = false;
            broadcastPlayState(paused);
        }
        playCurrentSong();
        return true;
    }

    /**
     * Refuses while playState is 0, as set when playCurrentSong began or found no element, or
     * while the list is empty; otherwise it makes a manual moveNext.
     */
    public final boolean playNextSong() {
        boolean success = false;
        Log.d("cjw", "playNextSong");
        pausedByTaskRemoval = false;
        if (playState != 0 &&
                playlistIds.size() != 0) {
            errorCount = 0;
            songChanged = true;
            moveNext(true);
            success = true;
        }
        return success;
    }

    /**
     * Scans forward from the slot after playIndex in the active order for the first local element
     * and returns its id. The scan wraps only with repeatMode 2 and returns null for lists under
     * two songs. With [5, 6, 7], playIndex 1, repeatMode 2 and 7 streaming, index 2 is skipped,
     * the scan wraps to 0 and returns 5.
     */
    final Integer findNextPlayable() {
        ArrayList<Integer> list = shuffleMode ? shuffleIds : playlistIds;
        int n = list.size();
        int[] arr = new int[n];
        if (n >= 2) {
            for (int i = 0; i < n; i++) {
                arr[i] = list.get(i);
            }

            int start = playIndex;
            int i = start;
            i++;
            // The loop ends on reaching start again, so the current slot itself is never returned.
            while (i != start) {
                if (i >= n) {
                    if (repeatMode == 2) {
                        i = 0;
                        continue;
                    } else {
                        return null;
                    }
                }
                Integer id = arr[i++];
                MusicElement element = elementMap.get(id);
                if (element != null && !AlsongUtils.isStreaming(element)) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * reload true replays the current song; callers pass it when playback is past 3000 ms, so a
     * previous press late in a song restarts it.
     */
    public final boolean playPrevSong(boolean reload) {
        boolean success = false;
        Log.d("cjw", "playPrevSong");
        pausedByTaskRemoval = false;
        if (playState != 0 &&
                playlistIds.size() != 0) {
            errorCount = 0;
            songChanged = true;
            movePrevious(reload);
            success = true;
        }
        return success;
    }

    /**
     * Works only with a non-empty list, a prepared player and playState 4, and returns true then
     * even if pos is negative and nothing moves.
     */
    public final boolean seekTo(int pos) {
        if (playlistIds.size() != 0 &&
                player.isPrepared() &&
                playState == 4) {
            Log.d("cjw", "SeekTo");
            StreamingPlayer streamingPlayer = player;
            synchronized (streamingPlayer.lock) {
                if (pos >= 0 && streamingPlayer.player != null && streamingPlayer.prepared) {
                    // a position outside the playable range falls back to the start position
                    if (pos < streamingPlayer.startPosition
                            || streamingPlayer.endPosition > 0 && pos > streamingPlayer.endPosition) {
                        pos = streamingPlayer.startPosition;
                    }
                    streamingPlayer.player.seekTo(pos);
                    // lastProgress is raised only when the reported position is below pos +
                    // 1000 ms.
                    if (streamingPlayer.getCurrentPosition() < pos + 1000 && streamingPlayer.lastProgress < pos) {
                        streamingPlayer.lastProgress = pos;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * With playState 4 it either starts playback or schedules the pause through rescheduleUpdate.
     * In states 1 and 6 only paused flips, the Prepare broadcast starts the song later, and
     * unpausing schedules scrobbling. Any other state flips paused and the overlay. An empty list
     * returns false.
     */
    public final boolean togglePlayPause() {
        boolean success = false;
        Log.d("cjw", "playOrPause");
        pausedByTaskRemoval = false;
        if (playlistIds.size() != 0) {
            switch (playState) {
                case 4:
                    if (paused) {
                        startPlayback();
                        showOverlayIfNeeded();
                    } else {
                        rescheduleUpdate();
                    }
                    break;
                case 1:
                case 6:
                    paused = !paused;
                    broadcastPlayState(paused);
                    if (!paused) {
                        showOverlayIfNeeded();
                        if (player.getElement() != null) {
                            scrobbleTask.schedule(player.getElement());
                        }
                    } else {
                        hideOverlayIfNeeded();
                    }
                    break;
                default:
                    paused = !paused;
                    if (paused) {
                        hideOverlayIfNeeded();
                    } else {
                        showOverlayIfNeeded();
                    }
                    broadcastPlayState(paused);
                    break;
            }
            success = true;
        }
        return success;
    }

    /**
     * Also gives up audio focus and cancels the player's pause timeout, so a later focus gain does
     * not resume.
     */
    public final void stopPlayer() {
        if (!paused) {
            stopPlayback(true);
        }
        abandonAudioFocus(audioManager, this);
        player.cancelPauseTimeout();
    }

    /**
     * Creates the overlay on first use; open, unlike show2, goes through OverlayView.open.
     */
    public final void openOverlay() {
        if (overlayView == null) {
            overlayView = new OverlayView(this);
        }

        overlayView.open();
        overlayPending = false;
        ((AlsongAndroid) getApplicationContext()).resumeEnabled = true;
    }

    public final boolean isOverlayShown() {
        return overlayView == null ? false : overlayView.isOverlayShown();
    }

    public final void showOverlayView() {
        if (overlayView == null) {
            overlayView = new OverlayView(this);
        }

        overlayView.show2();
        overlayPending = false;
        ((AlsongAndroid) getApplicationContext()).resumeEnabled = true;
    }

    /**
     * close, unlike hide in closeOverlay, goes through OverlayView.close; both clear
     * resumeEnabled.
     */
    public final void hideOverlayView() {
        if (overlayView != null) {
            overlayPending = false;
            overlayView.close();
            ((AlsongAndroid) getApplicationContext()).resumeEnabled = false;
        }
    }

    public final void closeOverlay() {
        if (overlayView != null) {
            overlayPending = false;
            overlayView.hide();
            ((AlsongAndroid) getApplicationContext()).resumeEnabled = false;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("Service is Created");
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Not reference counted, so one release frees the lock however many times it was acquired;
        // the Wi-Fi lock below works the same way.
        wakeLock.setReferenceCounted(false);
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock("wifilock");
        wifiLock.setReferenceCounted(false);

        mainHandler = new ServiceHandler(this);

        musicStateReceiver = new AlsongServiceKpop$MusicStateReceiver(this, this);

        Intent intent = new Intent(getApplicationContext(), MusicPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isFromAlsongHome", true);
        intent.putExtra("isFromNotification", true);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this activity intent with the
        // new extras.
        contentIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // All four controller PendingIntents use request code 0 but differ in action, so they stay
        // distinct PendingIntents.
        prevIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_PREV"), PendingIntent.FLAG_UPDATE_CURRENT);
        playPauseIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_PLAYPAUSE"), PendingIntent.FLAG_UPDATE_CURRENT);
        nextIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_NEXT"), PendingIntent.FLAG_UPDATE_CURRENT);
        stopIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_STOP"), PendingIntent.FLAG_UPDATE_CURRENT);

        if (prefs == null) {
            prefs = AlsongUtils.getPreferences(this);
        }

        volume = prefs.getFloat("player_volume", 1.0f);
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mediaButtonReceiver = new ComponentName(getApplicationContext().getPackageName(), RemoteControlReceiver.class.getName());
        }

        if (player == null) {
            player = new StreamingPlayer(this, this);
            player.listener = this;
            player.errorListener = this;
            player.positionListener = this;
            player.progressListener = this;
            // The player gets this service as every listener, so its callbacks reach
            // onSelectionChanged, onPositionChanged, onClear and the rest.
            player.cancelPauseTimeout();
        }

        if (soundEffect == null && Build.VERSION.SDK_INT >= 9) {
            soundEffect = new AndroidEffectManager(this);
            // Session 0 means the player has none yet; onIndexChanged attaches the effects once a
            // session id arrives.
            int audioSessionId = player.getAudioSessionId();
            if (audioSessionId != 0) {
                soundEffect.setAudioSession(audioSessionId);
                if (AndroidEffectManager.isAnyEffectEnabled(this)) {
                    soundEffect.initialize();
                }
            }
        }
        notificationManager.cancel(966123);
        if (mediaDbListener == null) {
            mediaDbListener = new AlsongMediaDBUpdatedListener(this, this);
        }

        if (wifiListener == null) {
            wifiListener = new AlsongWifiConnectedListener(this, this);
        }

        if (lyricChangedListener == null) {
            lyricChangedListener = new AlsongLyricChangedListener(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dorvira.alsongkpop.ALSONG_LYRIC_CHANGED");
            registerReceiver(lyricChangedListener, filter);
        }

        if (lyricsManager == null) {
            lyricsManager = new PlaybackController(this);
        }

        if (screenReceiver == null) {
            screenReceiver = new MediaControlReceiver(this);
            screenReceiver.noisyListener = this;
        }

        if (settingsStore == null) {
            settingsStore = MusicDatabase.getInstance(getApplicationContext());
        }

        if (configStore == null) {
            configStore = PlaylistDatabase.getInstance(getApplicationContext());
        }

        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Cancelling right after creation removes any minute alarm left from an earlier run of
            // the service.
            alarmIntent = PendingIntent.getBroadcast(AlsongServiceKpop.this, 14,
                    new Intent("com.dorvira.alsongkpop.ALSONG_ALARM_RUNNING"), 0);
            alarmManager.cancel(alarmIntent);
        }

        if (alarmReceiver == null) {
            alarmReceiver = new AlsongAlarmReceiver(this, this);
        }

        if (bugsReceiver == null) {
            bugsReceiver = new AlsongServiceKpop$BugsStateChangeReceiver(this, this);
        }

        playHistory = new RecentMusicManager(this);
        shuffleMode = prefs.getBoolean("playerShuffleMode", false);
        repeatMode = prefs.getInt("playerRepeatMode", 2);
        int nowPlaying = prefs.getInt("nowPlaying", -1);
        if (nowPlaying >= 0) {
            ArrayList<MusicElement> elements = PlaylistDbHelper.getInstance().loadPlaylist();
            // The list just came from loadPlaylist, and loadingPlaylist makes the following
            // addToPlaylist skip starting a LyricsWriteThread.
            loadingPlaylist = true;
            paused = true;
            addToPlaylist(elements);
            retryCount = 0;
            selectPlaylistIndex(nowPlaying, false);
            if (prefs.getBoolean("useBluetoothKey", true)) {
                registerMediaButton(audioManager, mediaButtonReceiver);
            }

            // Each restore increments the counter for the stored lyric display type 0, 1 or 2; an
            // unset or unknown type is stored as 0 without counting. scriptType below is handled
            // the same way.
            int flag = prefs.getInt("lyricDisplayType", -1);
            switch (flag) {
                case 0:
                    int count = prefs.getInt("Both_Count", 0);
                    prefs.edit().putInt("Both_Count", count+=1).apply();
                    break;
                case 1:
                    count = prefs.getInt("Lyrics_Count", 0);
                    prefs.edit().putInt("Lyrics_Count", count+=1).apply();
                    break;
                case 2:
                    count = prefs.getInt("Pronunciation_Count", 0);
                    prefs.edit().putInt("Pronunciation_Count", count+=1).apply();
                    break;
                default:
                    prefs.edit().putInt("lyricDisplayType", 0).apply();
            }

            flag = prefs.getInt("scriptType", -1);
            switch (flag) {
                case 0:
                    int count = prefs.getInt("Romanization_Count", 0);
                    prefs.edit().putInt("Romanization_Count", count+=1).apply();
                    break;
                case 1:
                    count = prefs.getInt("Indonesian_Count", 0);
                    prefs.edit().putInt("Indonesian_Count", count+=1).apply();
                    break;
                default : prefs.edit().putInt("scriptType", 0).apply();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.info("Service is unbinded");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @TargetApi(14)
    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        LogUtil.info("start Destroying");
        closeOverlay();
        if (musicStateReceiver != null) {
            musicStateReceiver.unregister(this);
        }
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        }
        timerMinutes = -1;
        if (player != null) {
            player.notifyProgress(-1);
        } else if (foregroundActive) {
            stopNotification();
        }

        abandonAudioFocus(audioManager, this);
        releaseWakeLock();
        if (foregroundActive) {
            stopNotification();
        }
        if (soundEffect != null && soundEffect.isInitialized()) {
            soundEffect.release();
        }
        if (player != null) {
            stopPlayback(true);
            player.cancelPauseTimeout();
            player.setStartPosition(-2);
            player.setEndPosition(-2);
            StreamingPlayer streamingPlayer = player;
            synchronized (streamingPlayer.lock) {
                streamingPlayer.prepared = false;
                streamingPlayer.handler.removeCallbacks(streamingPlayer.progressTask);
                if (streamingPlayer.player != null) {
                    streamingPlayer.player.release();
                    streamingPlayer.player = null;
                }
                streamingPlayer.startPosition = -2;
                streamingPlayer.endPosition = -2;
            }
            player = null;
        }
        if (alarmReceiver != null) {
            AlsongAlarmReceiver receiver = alarmReceiver;
            unregisterReceiver(receiver);
            receiver.listener = null;
            alarmReceiver = null;
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (bugsReceiver != null) {
            bugsReceiver.unregister();
            bugsReceiver = null;
        }
        if (mediaDbListener != null) {
            mediaDbListener.unregister(this);
        }
        if (wifiListener != null) {
            wifiListener.unregister(this);
        }
        if (lyricChangedListener != null) {
            unregisterReceiver(lyricChangedListener);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unregisterMediaButton(audioManager, mediaButtonReceiver);
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        super.onStartCommand(startIntent, flags, startId);
        pausedByTaskRemoval = false;
        String action;
        Intent intent;
        if (startIntent != null) {
            action = startIntent.getAction();
            // Re-sends the current song and state, for example to a widget that asks for them;
            // with no element nothing is sent.
            if (startIntent.getBooleanExtra("request_song_information", false)) {
                if (getCurrentElement() != null) {
                    broadcastSongChanged(getCurrentElement());
                    broadcastPlayState(paused);
                }
            } else if ("android.intent.action.MEDIA_BUTTON".equals(action)) {
                if (prefs.getBoolean("useBluetoothKey", true)) {
                    KeyEvent event = startIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    int keyCode = event.getKeyCode();
                    int eventAction = event.getAction();
                    long eventTime = event.getEventTime();
                    Log.d("cjw", "handleMediaButtonEventIntent : " + keyCode + ", eventAction " + eventAction + ", eventTime : " + (eventTime - lastKeyTime));
                    if (eventAction != KeyEvent.ACTION_UP) {
                        // only key-up events are handled
                    } else {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                // a second press within 300 ms skips to the next song
                                if (eventTime <= 0) {
                                    togglePlayPause();
                                } else if (eventTime - lastKeyTime > 300) {
                                    if (keyClickTask == null) {
                                        keyClickTask = new ShutdownRunnable(AlsongServiceKpop.this);
                                    } else {
                                        mainHandler.removeCallbacks(keyClickTask);
                                    }

                                    mainHandler.postDelayed(keyClickTask, 300L);
                                    lastKeyTime = eventTime;
                                } else {
                                    mainHandler.removeCallbacks(keyClickTask);
                                    playNextSong();
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_STOP:
                                stopPlayer();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                playNextSong();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                // Previous replays the current song when playback is past 3000 ms,
                                // otherwise goes back one song.
                                playPrevSong(!paused && player.getCurrentPosition() > 3000);
                                break;
                        }
                    }

                }
            } else if ("com.dorvira.alsongkpop.MOVE_PREV".equals(action)) {
                playPrevSong(!paused && player.getCurrentPosition() > 3000);
            } else if ("com.dorvira.alsongkpop.PLAYORPAUSE".equals(action)) {
                togglePlayPause();
            } else if ("com.dorvira.alsongkpop.MOVE_NEXT".equals(action)) {
                playNextSong();
            } else if ("com.dorvira.alsongkpop.STOP".equals(action)) {
                // Same steps as stopPlayer except that stopPlayback runs even when already paused.
                stopPlayback(true);
                abandonAudioFocus(audioManager, this);
                player.cancelPauseTimeout();
            } else if ("com.dorvira.alsongkpop.CHANGE_REPEAT_MODE".equals(action)) {
                cycleRepeatMode();
            } else if ("com.dorvira.alsongkpop.CHANGE_PLAYBACK_ORDER".equals(action)) {
                toggleShuffle();
            } else if ("com.dorvira.alsongkpop.LAUNCH_APP".equals(action)) {
                intent = new Intent(this, AlsongStartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if ("com.dorvira.alsongkpop.SHOW_MUSIC_PLAYER".equals(action)) {
                // Opens the player screen only when a song is loaded; otherwise the start screen
                // opens.
                if (getCurrentElement() != null && !elementMap.isEmpty()) {
                    intent = new Intent(this, MusicPlayerActivity.class);
                } else {
                    intent = new Intent(this, AlsongStartActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        return START_NOT_STICKY;
    }

    @TargetApi(14)
    @SuppressWarnings("deprecation")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (overlayView != null) {
            overlayView.hide();
        }
        if (paused) {
            stopNotificationIfPlaying();
        } else {
            pausedByTaskRemoval = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned for each bind, each holding this service.
        return new AlsongServiceBinder(this);
    }

    @Override
    public void onIndexChanged(int sessionId) {
        if (Build.VERSION.SDK_INT >= 9) {
            if (soundEffect == null) {
                return;
            }
            soundEffect.setAudioSession(sessionId);
            if (AndroidEffectManager.isAnyEffectEnabled(this)) {
                soundEffect.initialize();
            }
        }
    }

    /**
     * Both helpers clear the stored request and return null.
     */
    static AlbumArtRequest clearAlbumArtRequest(AlsongServiceKpop service) {
        service.albumArtRequest = null;
        return null;
    }

    static AlbumArtRequest resetRemoteAlbumArt(AlsongServiceKpop service) {
        service.albumArtRequestRemote = null;
        return null;
    }

    static void resetPlaylistState(AlsongServiceKpop service) {
        service.retryCount = 0;
        service.errorCount = 0;
        service.elementMap.clear();
        service.playlistIds.clear();
        service.shuffleIds.clear();
        service.playedIds.clear();
        service.playIndex = 0;
        service.currentId = 0;
        service.releaseWakeLock();
    }

    static boolean prepareTrackChange(AlsongServiceKpop service) {
        service.pausedByTaskRemoval = false;
        return false;
    }

    static int access$6500(AlsongServiceKpop service) {
        service.errorCount = 0;
        return 0;
    }

    static int access$6600(AlsongServiceKpop service) {
        service.retryCount = 0;
        return 0;
    }

    static boolean prepareRefresh(AlsongServiceKpop service) {
        service.movingNext = true;
        return true;
    }

    static void access$7100(AlsongServiceKpop service, Notification notification) {
        service.showNotification(notification);
    }

    /**
     * editMetadata(false) keeps the text metadata already set and only adds the artwork bitmap.
     */
    static void setRemoteAlbumArt(AlsongServiceKpop service, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 14 && service.remoteClient != null) {
            RemoteControlClient.MetadataEditor editor = ((RemoteControlClient) service.remoteClient).editMetadata(false);
            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);
            editor.apply();
        }
    }

    static void access$7300(AlsongServiceKpop service, RemoteViews controllerViews, RemoteViews extendedViews) {
        service.setDefaultAlbumArt(controllerViews, extendedViews);
    }

    static void access$7400(AlsongServiceKpop service, MusicElement element) {
        service.updateNotification(element);
    }

    /**
     * updateArt false makes updateNotificationViews place the given bitmap instead of starting
     * another request.
     */
    static void updateNotificationArt(AlsongServiceKpop service, MusicElement element, RemoteViews controllerViews,
            RemoteViews extendedViews, Bitmap bitmap) {
        service.updateNotificationViews(element, controllerViews, extendedViews, false, bitmap);
    }

    /**
     * Removes one id from all collections and finds playIndex again. If the removed id was
     * current, playback falls back to the first playlist id. An empty list or repeatMode 1 ends in
     * stopAndClear(true), which clears everything.
     */
    static void access$7600(AlsongServiceKpop service, Integer id) {
        synchronized (service.playlistIds) {
            service.elementMap.remove(id);
            service.playlistIds.remove(id);
            service.shuffleIds.remove(id);
            service.playedIds.remove(id);
            if (service.shuffleMode) {
                service.playIndex = service.shuffleIds.indexOf(service.currentId);
            } else {
                service.playIndex = service.playlistIds.indexOf(service.currentId);
            }
            if (service.playIndex == -1) {
                service.playIndex = 0;
                service.currentId = 0;
                if (service.playlistIds.size() != 0) {
                    service.currentId = service.playlistIds.get(0);
                    if (service.shuffleMode) {
                        service.playIndex = service.shuffleIds.indexOf(service.currentId);
                    }
                }
            }
        }
        if (service.playlistIds.size() == 0 || service.repeatMode == 1) {
            service.stopAndClear(true);
        }
    }

    /**
     * Sends the message through broadcastStreamingError with code 44 rather than as a toast.
     */
    static void showToastMessage(AlsongServiceKpop service, String message) {
        service.broadcastStreamingError(44, message);
    }

    static void access$7800(AlsongServiceKpop service, String action, MusicElement element, boolean playing) {
        service.broadcastMusicAction(action, element, playing);
    }

    static void access$7900(AlsongServiceKpop service, List elements) {
        service.addToPlaylist(elements);
    }

    static boolean setSleepTimer(AlsongServiceKpop service, int minutes) {
        return service.setSleepTimer(minutes);
    }

    static void releaseWifiLock(AlsongServiceKpop service) {
        if (service.wifiLock != null) {
            service.wifiLock.release();
        }
    }

    static void acquireWifiLock(AlsongServiceKpop service) {
        if (service.wifiLock != null) {
            service.wifiLock.acquire();
        }
    }

    static void access$8900(AlsongServiceKpop service) {
        service.moveNext(false);
    }

    static void access$9200(AlsongServiceKpop service) {
        service.movePrevious(true);
    }

    static void access$9600(AlsongServiceKpop service, float scale) {
        service.setVolume(scale);
    }

    static void setScreenOn(AlsongServiceKpop service, boolean screenOn) {
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_SCREEN_ON_OFF");
        intent.putExtra("extra_screen_on_off", screenOn);
        service.sendBroadcast(intent);
    }

    /**
     * Sets paused without stopping the player or broadcasting the change.
     */
    static boolean forcePlayPause(AlsongServiceKpop service) {
        service.paused = true;
        return true;
    }

    /**
     * stopAndClear(true): the full reset that empties the playlist.
     */
    static void access$10500(AlsongServiceKpop service) {
        service.stopAndClear(true);
    }

    static long resetLastKeyTime(AlsongServiceKpop service) {
        service.lastKeyTime = 0L;
        return 0L;
    }

    public static void pause(AlsongServiceKpop service) {
        service.stopPlaybackAndHide();
    }

    static void startWearLyrics(AlsongServiceKpop service) {
        service.registerLyricsListener();
    }

    /**
     * Unregisters the wear lyrics listener, then clears, disconnects and drops the messenger, so
     * the next updateWearable creates a new one.
     */
    static void clearWearData(AlsongServiceKpop service) {
        service.unregisterLyricsListener();
        if (service.wearMessenger != null) {
            WearDataSender messenger = service.wearMessenger;
            messenger.clearAlbumArt();
            messenger.clearLyrics();
            service.wearMessenger.disconnect();
            service.wearMessenger = null;
        }
    }

}
