/*
 * Runs a home-screen music widget that shows the current song, play/pause, shuffle and repeat
 * state, album art and lyric text through RemoteViews, and turns taps on the widget into
 * broadcasts back to this receiver. State that must outlive one broadcast is kept in static
 * fields: the last built view set, the current song, the parsed lyric lines, a screen-on flag, and
 * one refresher runnable on a shared Handler. onReceive routes each action. A song change rebuilds
 * everything through updateForSong and starts a lyric load, a status change goes to
 * updatePlayState, and a mode change re-runs onUpdate. Button actions are relayed as
 * player-control broadcasts or activity launches, and while the screen is off the refresher is
 * unposted and most broadcasts are dropped.
 */
package com.dorvira.alsongkpop.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.receiver.MusicPlayerStateReceiver;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.ui.AlsongStartActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.utils.LyricsManager;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver objects are created by the platform to handle broadcasts, so anything needed across
 * broadcasts lives in the static fields below rather than on the instance.
 */
public class Alsong4By3Widget extends AppWidgetProvider {

    /**
     * A RemoteViews records every set call as an action, so reusing this object in
     * updatePlayState, refreshAlpha and onUpdate resends the title and art set earlier along with
     * the new change; updateForSong replaces it with a fresh set on each song change.
     */
    static RemoteViews remoteViews;
    static AppWidgetManager appWidgetManager;
    /**
     * Compared by reference in the screen-on branch, so a different object for the same song still
     * forces a full rebuild.
     */
    private static MusicElement currentMusic;

    /**
     * The pending art load for the song on screen; it is handed to the manager's cancel before a
     * new one takes its place, so at most one is tracked.
     */
    static AlbumArtRequest albumArtRequest;
    static Handler handler;
    /**
     * One runnable shared by all receiver objects; each post is preceded by removeCallbacks, which
     * leaves at most one pending copy on the handler.
     */
    static Alsong4By3WidgetRefresher updateTask;
    /**
     * Unlike the fields around it, this flag belongs to the instance; it guards the posting blocks
     * and, in the shown code, is set back to false only when the screen turns off.
     */
    boolean updateScheduled = false;

    /**
     * Starts true and changes only on the screen on/off broadcast; when false, onReceive ignores
     * every other action.
     */
    static boolean screenOn = true;
    /**
     * Reset to -1 on each song change and lyric load, which is the same value findLyricIndex gives
     * before the first line.
     */
    static int lyricIndex = -1;
    /**
     * Raw list holding LyricLineSource items. A null list means none has arrived yet, while a
     * non-null empty list is what makes onUpdate start a new lyric load.
     */
    static List lyricTokens;
    /**
     * Set on every broadcast that reaches the widget-present part of onReceive.
     */
    static Context lastContext;
    /**
     * Filled in as a side effect of each createViews call.
     */
    static ComponentName componentName;

    public Alsong4By3Widget() {
        // The handler is made by the first receiver object and shared by the later ones. It binds
        // to the looper of the constructing thread, which for a broadcast receiver is the main
        // thread, and the refresher runs there.
        if (handler == null) {
            handler = new Handler();
        }
    }

    // Returns the index of the lyric line playing at the given time, or -1 before the first line.
    static int findLyricIndex(long time) {
        // Example with lines at 0, 5000 and 10000 and time 7000: the loop breaks at i = 2 and
        // returns 1. At 12000 nothing breaks, so the last index 2 is returned. At 0 the first line
        // counts as not yet started because the test is >=, so the result is -1.
        if (lyricTokens != null) {
            int size = lyricTokens.size();
            int index = -1;
            boolean beforeFirst = false;
            for (int i = 0; i < size; i++) {
                if (((LyricLineSource) lyricTokens.get(i)).getTime() >= time) {
                    index = i - 1;
                    // Both a break at i = 0 and a loop that never breaks leave index at -1; this
                    // flag tells them apart so only the second case is turned into the last line.
                    beforeFirst = index < 0;
                    break;
                }
            }
            // An empty list never breaks either, and size - 1 is then -1, so it also returns -1.
            if (!beforeFirst && index < 0) {
                index = size - 1;
            }
            return index;
        }
        return -1;
    }

    public static RemoteViews createViews(Context ctx) {
        // Builds a complete view set from scratch: the background alpha from preferences, plus a
        // click target on every control, each a broadcast aimed explicitly at this class so taps
        // come back into onReceive.
        RemoteViews views = new RemoteViews(ctx.getApplicationContext().getPackageName(), R.layout.alsong_4by3_widget);
        componentName = new ComponentName(ctx, Alsong4By3Widget.class);
        SharedPreferences settings = ctx.getSharedPreferences("Alsong", 0);
        // Read from the "Alsong" preferences, falling back to 255 when the option screen has never
        // stored a value.
        int alphaValue = settings.getInt("alphaValue4by3", 255);
        views.setInt(R.id.Alsong4By3WidgetBg, "setAlpha", alphaValue);
        // The explicit class plus Uri.EMPTY data makes the intent resolve only to this receiver;
        // FLAG_UPDATE_CURRENT lets a rebuild reuse an existing matching PendingIntent and refresh
        // its extras.
        Intent intent = new Intent("com.dorvira.alsongkpop.widget.PREV", Uri.EMPTY, ctx.getApplicationContext(), Alsong4By3Widget.class);
        PendingIntent prevIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent("com.dorvira.alsongkpop.widget.PLAYPAUSE", Uri.EMPTY, ctx.getApplicationContext(), Alsong4By3Widget.class);
        PendingIntent playpauseIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent("com.dorvira.alsongkpop.widget.NEXT", Uri.EMPTY, ctx.getApplicationContext(), Alsong4By3Widget.class);
        PendingIntent nextIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent("com.dorvira.alsongkpop.widget.BROWSE", Uri.EMPTY, ctx.getApplicationContext(), Alsong4By3Widget.class);
        PendingIntent browseIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent("com.dorvira.alsongkpop.widget.BROWSE2", Uri.EMPTY, ctx.getApplicationContext(), Alsong4By3Widget.class);
        PendingIntent browseIntent2 = PendingIntent.getBroadcast(ctx.getApplicationContext(), 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent("com.dorvira.alsongkpop.widget.REPEAT", Uri.EMPTY, ctx.getApplicationContext(), Alsong4By3Widget.class);
        PendingIntent repeatIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent("com.dorvira.alsongkpop.widget.SHUFFLE", Uri.EMPTY, ctx.getApplicationContext(), Alsong4By3Widget.class);
        PendingIntent shuffleIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent("com.dorvira.alsongkpop.widget.OPTION", Uri.EMPTY, ctx.getApplicationContext(), Alsong4By3Widget.class);
        // The action string differs from REPEAT's, so this PendingIntent stays separate from the
        // one built with the same request code 6.
        PendingIntent optionIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.Alsong4By3WidgetPrevButton, prevIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By3WidgetPlayPauseButton, playpauseIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By3WidgetNextButton, nextIntent);

        // The title and the album art both open BROWSE, which depends on the playlist, while the
        // logo opens BROWSE2, which goes straight to the start activity.
        views.setOnClickPendingIntent(R.id.Alsong4By3WidgetTitle, browseIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By3WidgetAlbum, browseIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By3WidgetLogo, browseIntent2);
        views.setOnClickPendingIntent(R.id.Alsong4By3WidgetRepeatButton, repeatIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By3WidgetShuffleButton, shuffleIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By3WidgetOption, optionIntent);
        return views;
    }

    private static void refreshAlpha(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Any null argument makes this a no-op; otherwise only the background alpha is reapplied
        // on the cached views before every widget is updated.
        if (ctx == null || appWidgetManager == null || appWidgetIds == null) {
            return;
        }
        if (remoteViews == null) {
            remoteViews = createViews(ctx);
        }
        SharedPreferences settings = ctx.getSharedPreferences("Alsong", 0);
        int alphaValue = settings.getInt("alphaValue4by3", 255);
        remoteViews.setInt(R.id.Alsong4By3WidgetBg, "setAlpha", alphaValue);
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }
    private void updateForSong(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, MusicElement currentItem) {
        // A null item, such as a song-change broadcast without the item extra, leaves the widget
        // as it was.
        if (currentItem == null) {
            return;
        }
        currentMusic = currentItem;
        // A fresh view set drops lyric and art actions recorded for the previous song, and the
        // lyric state is cleared so stale lines never show against the new one.
        remoteViews = createViews(context);
        lyricIndex = -1;
        if (lyricTokens != null) {
            lyricTokens.clear();
        }
        remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, "");
        remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, "");

        // A "Dummy" source stands for an empty playlist: the no-playlist messages are shown and no
        // lyric load is started.
        if ((currentItem.sourceType.equals("Dummy"))) {
            remoteViews.setTextViewText(R.id.Alsong4By3WidgetTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
            remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, "");
            remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
        } else {
            // For a title of "Song" and an artist formatted as "Artist", this gives "Song -
            // Artist".
            String text = String.format("%s - %s", currentItem.title, AlsongUtils.formatArtist(currentItem.artist));
            if (text.length() > 0) {
                remoteViews.setTextViewText(R.id.Alsong4By3WidgetTitle, text);
            } else {
                remoteViews.setTextViewText(R.id.Alsong4By3WidgetTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, "");
                remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
            }

            loadLyrics(context);
        }
        // Button icons and album art are set only when the service is already running; otherwise
        // the fresh views keep the layout's defaults for them.
        AlsongServiceBinder serviceBinder = getService(context);
        if (serviceBinder != null) {
            if (AlsongServiceKpop.isPaused(serviceBinder.service)) {
                remoteViews.setImageViewResource(R.id.Alsong4By3WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
            } else {
                remoteViews.setImageViewResource(R.id.Alsong4By3WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);
            }

            if (AlsongServiceKpop.isShuffleMode(serviceBinder.service)) {
                remoteViews.setImageViewResource(R.id.Alsong4By3WidgetShuffleButton, R.drawable.widget_shuffle_touch);
            } else {
                remoteViews.setImageViewResource(R.id.Alsong4By3WidgetShuffleButton, R.drawable.widget_shuffle_normal);
            }
            // Repeat modes 0, 1 and 2 each choose one of three drawables; any other value leaves
            // the button image as it was.
            switch (AlsongServiceKpop.getRepeatMode(serviceBinder.service)) {
                case 0:
                    remoteViews.setImageViewResource(R.id.Alsong4By3WidgetRepeatButton, R.drawable.widget_repeat_none);
                    break;
                case 1:
                    remoteViews.setImageViewResource(R.id.Alsong4By3WidgetRepeatButton, R.drawable.widget_repeat_one);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.Alsong4By3WidgetRepeatButton, R.drawable.widget_repeat_all);
                    break;
            }

            AlbumArtManager albumArtManager = AlbumArtManager.instance;
            // The callback keeps this exact view object, so a late art result draws onto this
            // song's views even if the static field has since been replaced by another song
            // change.
            RemoteViews fremoteView = remoteViews;

            // Any earlier request is cancelled and forgotten before a new one is made.
            if (albumArtRequest != null) {
                albumArtManager.cancel(albumArtRequest);
                albumArtRequest = null;
            }
            if (currentItem != null) {
                String imgUrl = currentItem.imageUrl;
                // A null URL shows the placeholder art and pushes it at once. An empty string
                // matches neither branch, so the art view keeps its layout default.
                if (imgUrl == null) {
                    if (fremoteView == null) {
                        fremoteView = createViews(context);
                    }
                    fremoteView.setImageViewResource(R.id.Alsong4By3WidgetAlbum, R.drawable.widget_none_albumart);
                    for (int i = 0; i < appWidgetIds.length; i++) {
                        appWidgetManager.updateAppWidget(appWidgetIds[i], fremoteView);
                    }
                } else if (imgUrl != null && imgUrl.length() > 0) {
                    // The album art is requested as a square, using the widget dimension for both
                    // width and height.
                    int albumSize = context.getResources().getDimensionPixelSize(R.dimen.size_widget_4x3_albumart);
                    albumArtRequest = AlsongUtils.loadAlbumArt(context, currentItem, albumSize, albumSize,
                        new AlbumArtCallback(this, appWidgetManager, context, appWidgetIds, fremoteView));
                    albumArtManager.enqueue(albumArtRequest);
                }
            }
        }
        // This push runs even when the service is absent, so the title and lyric text always reach
        // every widget id.
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }

    private void updatePlayState(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean isPlaying) {
        // Only the play state and modes change here, so the cached views are reused and the song
        // title and art already recorded in them are kept.
        if (remoteViews == null) {
            remoteViews = createViews(context);
        }
        // The broadcast flag alone chooses the play/pause drawable here, while updateForSong and
        // onUpdate ask the service instead.
        if (isPlaying) {
            remoteViews.setImageViewResource(R.id.Alsong4By3WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
        } else {
            remoteViews.setImageViewResource(R.id.Alsong4By3WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);
        }
        AlsongServiceBinder serviceBinder = getService(context);
        if (serviceBinder != null) {
            if (AlsongServiceKpop.isShuffleMode(serviceBinder.service)) {
                remoteViews.setImageViewResource(R.id.Alsong4By3WidgetShuffleButton, R.drawable.widget_shuffle_touch);
            } else {
                remoteViews.setImageViewResource(R.id.Alsong4By3WidgetShuffleButton, R.drawable.widget_shuffle_normal);
            }
            switch (AlsongServiceKpop.getRepeatMode(serviceBinder.service)) {
                case 0:
                    remoteViews.setImageViewResource(R.id.Alsong4By3WidgetRepeatButton, R.drawable.widget_repeat_none);
                    break;
                case 1:
                    remoteViews.setImageViewResource(R.id.Alsong4By3WidgetRepeatButton, R.drawable.widget_repeat_one);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.Alsong4By3WidgetRepeatButton, R.drawable.widget_repeat_all);
                    break;
            }
        }
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }

        // A delay of 0 on the main-thread handler runs the refresher on a later pass of the
        // looper, after this broadcast callback has returned.
        if (!updateScheduled) {
            updateScheduled = true;
            if (updateTask == null) {
                updateTask = new Alsong4By3WidgetRefresher(this);
            }
            handler.removeCallbacks(updateTask);
            handler.postDelayed(updateTask, 0);
        }
    }

    private void loadLyrics(Context ctx) {
        // Lyrics are loaded for the service's current element, not for a song passed in, so this
        // needs the service running and does nothing otherwise.
        AlsongServiceBinder serviceBinder = getService(ctx);
        // The refresher must exist before its lastLineIndex can be reset below.
        if (updateTask == null) {
            updateTask = new Alsong4By3WidgetRefresher(this);
        }
        if (serviceBinder != null) {
            MusicElement element = serviceBinder.service.getCurrentElement();
            if (element != null) {
                // -2 is below any value findLyricIndex can return, since its smallest result is
                // -1.
                updateTask.lastLineIndex = -2;
                lyricIndex = -1;
                if (lyricTokens != null) {
                    lyricTokens.clear();
                }
                LyricsManager.startLyricLoader(ctx, element, new WidgetPlaybackListener(this));
            }
        }
    }

    private static ComponentName widgetComponent(Context context) {
        return new ComponentName(context, Alsong4By3Widget.class);
    }

    private static Intent serviceIntent(Context context) {
        return new Intent(context, AlsongServiceKpop.class);
    }

    /**
     * Clears the shared pending art request and always returns null; because the field is static,
     * the widget passed in does not choose which request is cleared.
     */
    static AlbumArtRequest clearAlbumArtRequest(Alsong4By3Widget widget) {
        widget.albumArtRequest = null;
        return null;
    }

    /**
     * peekService only returns a binder for a service that is already running and has been bound,
     * and never starts it, so callers must handle null; the cast expects the service to hand out
     * an AlsongServiceBinder.
     */
    final AlsongServiceBinder getService(Context context) {
        return (AlsongServiceBinder) peekService(context, serviceIntent(context));
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget is removed: any pending refresh is dropped and the lyric lines
        // are emptied, while the other static state stays in memory.
        handler.removeCallbacks(updateTask);
        if (lyricTokens != null) {
            lyricTokens.clear();
        }
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The widget component is set as enabled without killing the app before any rendering is
        // tried.
        context.getPackageManager().setComponentEnabledSetting(widgetComponent(context), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        AlsongServiceBinder serviceBinder = getService(context);
        // With no running service, the service is started and asked for song information, and no
        // views are pushed here. Otherwise the current song is rendered at once on every widget
        // id.
        if (serviceBinder == null) {
            Intent startServiceIntent = serviceIntent(context);
            startServiceIntent.putExtra("request_song_information", true);
            context.startService(startServiceIntent);
        } else {
            ComponentName comp = widgetComponent(context);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = mgr.getAppWidgetIds(comp);
            updateForSong(context, mgr, appWidgetIds, serviceBinder.service.getCurrentElement());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String cmd = intent.getAction();
        Log.d("4 X 3", "onReceive : " + cmd);
        ComponentName comp = widgetComponent(context);
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = mgr.getAppWidgetIds(comp);
        // With no widgets placed, the base class still gets the broadcast, so system actions such
        // as the disable that follows removing the last widget are still dispatched.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            super.onReceive(context, intent);
            return;
        }

        lastContext = context;
        appWidgetManager = mgr;
        // This action is tested before the screenOn guard, so it is the only one still handled
        // while the screen is off.
        if (cmd.equals("com.dorvira.alsongkpop.ALSONG_SCREEN_ON_OFF")) {
            screenOn = intent.getBooleanExtra("extra_screen_on_off", true);
            if (screenOn) {
                AlsongServiceBinder serviceBinder = getService(context);
                if (serviceBinder != null) {
                    MusicElement element = serviceBinder.service.getCurrentElement();
                    if (element != null) {
                        // A new current element triggers a full rebuild; the same one only
                        // restarts the refresher if it is not already scheduled.
                        if (currentMusic != element) {
                            updateForSong(context, mgr, appWidgetIds, element);
                        } else if (!updateScheduled) {
                            updateScheduled = true;
                            if (updateTask == null) {
                                updateTask = new Alsong4By3WidgetRefresher(this);
                            }
                            handler.removeCallbacks(updateTask);
                            handler.postDelayed(updateTask, 0);
                        }
                    }
                }
            } else {
                // Dropping the pending run and clearing the flag lets the next screen-on post the
                // refresher again.
                handler.removeCallbacks(updateTask);
                updateScheduled = false;
            }
        } else if (!screenOn) {
            // While the screen is off, all other broadcasts are ignored.
            return;
        } else if (cmd.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")) {
            // The item arrives as a Parcelable extra; when it is missing, the cast yields null and
            // updateForSong returns without changes.
            Parcelable parcelMusic = intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
            MusicElement musicElement = (MusicElement)parcelMusic;
            updateForSong(context, mgr, appWidgetIds, musicElement);

        } else if (cmd.equals("com.dorvira.alsongkpop.STATUS_CHANGED")) {
            // When the extra is missing, the flag defaults to true.
            boolean isPlaying = intent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true);
            updatePlayState(context, mgr, appWidgetIds, isPlaying);
        } else if (cmd.equals("com.dorvira.alsongkpop.ALSONG_REPEAT_MODE_CHANGED")) {
            // Repeat and shuffle changes both rerun onUpdate, which reads the new modes from the
            // service.
            onUpdate(context, mgr, appWidgetIds);

        } else if (cmd.equals("com.dorvira.alsongkpop.ALSONG_SHUFFLE_MODE_CHANGED")) {
            onUpdate(context, mgr, appWidgetIds);

        } else if (cmd.equals(MusicPlayerStateReceiver.MUSIC_LOAD_COMPLETE)) {
            // Only the lyrics are reloaded here; the views are not rebuilt.
            loadLyrics(context);
        } else if (cmd.equals("com.dorvira.alsongkpop.ALSONG_LYRIC_CHANGED")) {
            if (lyricTokens != null) {
                // The old list is emptied first. If the new list is empty, that emptied list stays
                // in place, and its zero size makes the next onUpdate start a lyric load.
                lyricTokens.clear();
            }
            List<Parcelable> lists = intent.getParcelableArrayListExtra("extra_sync_lyric_tokens");
            List<LyricLineSource> tokens = new ArrayList<>();
            for (Parcelable list : lists) {
                tokens.add((LyricLineSource)list);
            }
            if (tokens.size() > 0) {
                lyricTokens = tokens;
            }
        } else if (cmd.equals("android.intent.action.USER_PRESENT")) {
            // Unlocking the device needs no widget update.
        } else if (cmd.equals("com.dorvira.alsongkpop.ALSONG_WIDGET_ALPHA_RESET")) {
            refreshAlpha(context, mgr, appWidgetIds);
        } else if (cmd.equals("com.dorvira.alsongkpop.ALSONG_LYRIC_DISPLAY_TYPE_CHANGED")) {
            if (lyricTokens != null) {
                // Emptying the list sets up onUpdate's size-0 test, so the call below reloads
                // lyrics for the new display type; with no list yet, nothing happens.
                lyricTokens.clear();
                onUpdate(context, mgr, appWidgetIds);
            }
        } else if (cmd.equals("com.dorvira.alsongkpop.widget.PLAYPAUSE")) {
            // Prev, play/pause and next all send the same controller action and differ only in the
            // fixed keycode in the extra; the application context sends it.
            Intent controlIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
            int tmp = 3;
            controlIntent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", tmp);
            context.getApplicationContext().sendBroadcast(controlIntent);
        } else if (cmd.equals("com.dorvira.alsongkpop.widget.PREV")) {
            Intent controlIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
            int tmp = 8;
            controlIntent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", tmp);
            context.getApplicationContext().sendBroadcast(controlIntent);
        } else if (cmd.equals("com.dorvira.alsongkpop.widget.NEXT")) {
            Intent controlIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
            int tmp = 4;
            controlIntent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", tmp);
            context.getApplicationContext().sendBroadcast(controlIntent);
        } else if (cmd.equals("com.dorvira.alsongkpop.widget.REPEAT")) {
            Intent controlIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE");
            // Repeat and shuffle send their own controller actions, each carrying its action
            // string as the extra value.
            controlIntent.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE");
            context.getApplicationContext().sendBroadcast(controlIntent);
        } else if (cmd.equals("com.dorvira.alsongkpop.widget.SHUFFLE")) {
            Intent controlIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE");
            controlIntent.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE");
            context.getApplicationContext().sendBroadcast(controlIntent);
        } else if (cmd.equals("com.dorvira.alsongkpop.widget.BROWSE")) {
            AlsongServiceBinder serviceBinder = getService(context);
            // Nothing happens when the service is not running. Otherwise a non-empty playlist
            // opens the player activity and an empty one opens the start activity.
            if (serviceBinder != null) {
                if(serviceBinder.service.getPlaylistSize() > 0) {
                    Intent browseIntent = new Intent(context.getApplicationContext(), MusicPlayerActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver
                    // context; CLEAR_TOP with SINGLE_TOP reuses an existing instance on top of its
                    // task instead of stacking a new one.
                    browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    browseIntent.putExtra("isFromAlsongHome", true);
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(context.getApplicationContext(),
                                    5,
                                    browseIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        resultPendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                    ((AlsongAndroid) context.getApplicationContext()).sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Widget", "4*3Widget_Touch");
                } else {
                    Intent browseIntent = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
                    browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(context.getApplicationContext(),
                                    5,
                                    browseIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        resultPendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (cmd.equals("com.dorvira.alsongkpop.widget.BROWSE2")) {
            Intent browseIntent = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
            browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context.getApplicationContext(),
                            5,
                            browseIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                resultPendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else if (cmd.equals("com.dorvira.alsongkpop.widget.OPTION")) {
            // The widget size value is stored under "widgetSize" so the option activity can tell
            // which widget opened it.
            final int WIDGET_SIZE_4BY3 = 43;
            Intent optionIntent = new Intent(context.getApplicationContext(), WidgetOptionActivity.class);
            optionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context.getApplicationContext(),
                            5,
                            optionIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                SharedPreferences settings = context.getSharedPreferences("Alsong", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("widgetSize", WIDGET_SIZE_4BY3);
                // commit writes synchronously, so the value is stored before the activity is
                // launched.
                editor.commit();
                resultPendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }

        } else {
            // Any other action, including the system widget update, goes to the base class, which
            // routes updates to onUpdate.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Reached both from system updates and directly from the mode-change branches. Nothing is
        // rendered unless the service is running and widget ids were given.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AlsongServiceBinder serviceBinder = getService(context);
        if (serviceBinder != null && appWidgetIds != null && appWidgetIds.length > 0) {
            // The cached views are reused, so art and text from the last song change stay unless
            // they are set again below.
            if (remoteViews == null) {
                remoteViews = createViews(context);
            }

            MusicElement element = serviceBinder.service.getCurrentElement();
            if (AlsongServiceKpop.isPaused(serviceBinder.service)) {
                remoteViews.setImageViewResource(R.id.Alsong4By3WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
            } else {
                remoteViews.setImageViewResource(R.id.Alsong4By3WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);
            }
            if (element != null) {
                String text;
                if (!element.sourceType.equals("Dummy")) {
                    text = String.format("%s - %s", element.title, AlsongUtils.formatArtist(element.artist));
                    if(text.length() > 0) {
                        remoteViews.setTextViewText(R.id.Alsong4By3WidgetTitle, text);
                    } else {
                        remoteViews.setTextViewText(R.id.Alsong4By3WidgetTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                        remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, "");
                        remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
                    }
                } else {
                    remoteViews.setTextViewText(R.id.Alsong4By3WidgetTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                    remoteViews.setTextViewText(R.id.Alsong4By3WidgetSyncLyric, "");
                    remoteViews.setTextViewText(R.id.Alsong4By3WidgetLyric, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
                }

                // A non-null empty list starts a fresh lyric load. A null or filled list instead
                // ensures the refresher is posted.
                if (lyricTokens != null && lyricTokens.size() == 0) {
                    loadLyrics(context);
                } else if (!updateScheduled) {
                    updateScheduled = true;
                    if (updateTask == null) {
                        updateTask = new Alsong4By3WidgetRefresher(this);
                    }
                    handler.removeCallbacks(updateTask);
                    handler.postDelayed(updateTask, 0);
                }
            }

            if (serviceBinder != null) {
                if (AlsongServiceKpop.isShuffleMode(serviceBinder.service)) {
                    remoteViews.setImageViewResource(R.id.Alsong4By3WidgetShuffleButton, R.drawable.widget_shuffle_touch);
                } else {
                    remoteViews.setImageViewResource(R.id.Alsong4By3WidgetShuffleButton, R.drawable.widget_shuffle_normal);
                }
                switch (AlsongServiceKpop.getRepeatMode(serviceBinder.service)) {
                    case 0:
                        remoteViews.setImageViewResource(R.id.Alsong4By3WidgetRepeatButton, R.drawable.widget_repeat_none);
                        break;
                    case 1:
                        remoteViews.setImageViewResource(R.id.Alsong4By3WidgetRepeatButton, R.drawable.widget_repeat_one);
                        break;
                    case 2:
                        remoteViews.setImageViewResource(R.id.Alsong4By3WidgetRepeatButton, R.drawable.widget_repeat_all);
                        break;
                }
            }
            // The shared views go to every widget id, carrying both the actions set in this call
            // and those recorded before.
            for (int i = 0; i < appWidgetIds.length; i++) {
                appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }
        }
    }
}
