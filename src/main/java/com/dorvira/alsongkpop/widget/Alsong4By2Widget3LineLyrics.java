/*
 * Drives a 4x2 home-screen widget that shows the current track, three lyric lines and playback
 * buttons, reacting to broadcasts from the player service and to its own button clicks. Static
 * state holds one RemoteViews pushed to every widget instance, the lyric token list and a
 * Handler-posted LyricsRefresher ticker. createRemoteViews builds the views and points each button
 * at an action that returns to onReceive. onReceive sends song changes to updateSongInfo, play
 * state to updatePlayState, and mode or display changes to onUpdate, and lyric broadcasts replace
 * the list findLyricIndex searches. While the screen is reported off, the ticker stops and every
 * other action is ignored.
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
import com.dorvira.alsongkpop.utils.LogUtil;
import com.dorvira.alsongkpop.utils.LyricLineSource;
import com.dorvira.alsongkpop.utils.LyricsManager;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;
import java.util.List;

public class Alsong4By2Widget3LineLyrics extends AppWidgetProvider {

    /**
     * Index of the lyric line currently shown; -1 means none, and it is reset to -1 whenever the
     * song or lyrics change.
     */
    static int currentLyricIndex = -1;
    /**
     * Created when the class is initialised, so it posts to the looper of the thread that first
     * touches the class; every ticker start and stop goes through it.
     */
    static Handler handler = new Handler();
    static Context widgetContext;
    /**
     * Raw list whose elements are cast to LyricLineSource when read; it is replaced by
     * ALSONG_LYRIC_CHANGED and cleared in place on song change, disable and display-type change.
     */
    static List lyricTokens;
    /**
     * Single RemoteViews shared by every widget instance of this provider; the update paths
     * rebuild it when null before using it.
     */
    static RemoteViews remoteViews;
    /**
     * Runnable posted to handler; it is built lazily with this provider and reused, and callers
     * always remove pending posts before posting it again.
     */
    static LyricsRefresher lyricTicker;
    /**
     * Last value reported by ALSONG_SCREEN_ON_OFF; while false, onReceive handles nothing but
     * screen broadcasts.
     */
    static boolean screenOn = true;
    static ComponentName componentName;
    static AlbumArtRequest albumArtRequest;
    static AppWidgetManager appWidgetManager;
    /**
     * Compared by reference on screen-on to decide whether the song info must be rebuilt or only
     * the ticker restarted.
     */
    private static MusicElement currentElement;
    /**
     * Instance field, unlike the static state, so it is not shared between provider objects; it
     * guards against posting the ticker twice and is cleared only when the screen turns off.
     */
    boolean tickerScheduled = false;

    // Returns the index of the last lyric line starting before the given time, or -1 if there is none
    static int findLyricIndex(long time) {
        // The scan stops at the first line whose time is at or after the given time and returns
        // the line before it. For times 0, 1000 and 2000 with time 1500, it stops at index 2 and
        // returns 1; with time 0 it stops at index 0 and returns -1. A line starting exactly at
        // the given time is not counted yet.
        if (lyricTokens != null) {
            int size = lyricTokens.size();
            for (int i = 0; i < size; i++) {
                if (((LyricLineSource) lyricTokens.get(i)).getTime() >= time) {
                    return i - 1;
                }
            }
            // Every line started before the given time, so the last one is current; an empty list
            // gives -1 here as well.
            return size - 1;
        }
        return -1;
    }

    //리모트 뷰가 널일때를 대비해서 만들어놓음
    public static RemoteViews createRemoteViews(Context context) {
        // Builds a fresh view set each call, so callers that assign it to remoteViews lose any
        // text and images set earlier.
        RemoteViews tempRemoteView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.alsong_4by2_widget_3line);

        SharedPreferences sharedPreferences = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
        // Background alpha comes from the shared "Alsong" preferences, falling back to 255 when
        // nothing is stored.
        int alphaValue = sharedPreferences.getInt("alphaValue4by23", 255);
        tempRemoteView.setInt(R.id.Alsong4By2Widget3LineBg, "setAlpha", alphaValue);

        // Side effect: refreshes the static componentName even though the method's result is only
        // the views.
        componentName = new ComponentName(context, Alsong4By2Widget3LineLyrics.class);

        // Each button intent is explicit to this provider with its own action string, so a click
        // is delivered back to onReceive and dispatched by that action.
        Intent prevButtonIntent = new Intent("com.dorvira.alsongkpop.widget.PREV", Uri.EMPTY,
                context.getApplicationContext(), Alsong4By2Widget3LineLyrics.class);
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and replaces its extras
        // instead of creating a new one.
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 1, prevButtonIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playPauseButtonIntent = new Intent("com.dorvira.alsongkpop.widget.PLAYPAUSE", Uri.EMPTY,
                context.getApplicationContext(), Alsong4By2Widget3LineLyrics.class);
        PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 2, playPauseButtonIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextButtonIntent = new Intent("com.dorvira.alsongkpop.widget.NEXT", Uri.EMPTY,
                context.getApplicationContext(), Alsong4By2Widget3LineLyrics.class);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 3, nextButtonIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent webIntent = new Intent("com.dorvira.alsongkpop.widget.BROWSE", Uri.EMPTY,
                context.getApplicationContext(), Alsong4By2Widget3LineLyrics.class);
        PendingIntent webPendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 4, webIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent webIntent2 = new Intent("com.dorvira.alsongkpop.widget.BROWSE2", Uri.EMPTY,
                context.getApplicationContext(), Alsong4By2Widget3LineLyrics.class);
        PendingIntent webPendingIntent2 = PendingIntent.getBroadcast(
                context.getApplicationContext(), 5, webIntent2,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent repeatIntent = new Intent("com.dorvira.alsongkpop.widget.REPEAT", Uri.EMPTY,
                context.getApplicationContext(), Alsong4By2Widget3LineLyrics.class);
        PendingIntent repeatPendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 6, repeatIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent shuffleIntent = new Intent("com.dorvira.alsongkpop.widget.SHUFFLE", Uri.EMPTY,
                context.getApplicationContext(), Alsong4By2Widget3LineLyrics.class);
        PendingIntent shufflePendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 7, shuffleIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent optionIntent = new Intent("com.dorvira.alsongkpop.widget.OPTION", Uri.EMPTY,
                context.getApplicationContext(), Alsong4By2Widget3LineLyrics.class);
        PendingIntent optionPendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 6, optionIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Title clicks send BROWSE and logo clicks send BROWSE2; onReceive opens different
        // activities for the two.
        tempRemoteView.setOnClickPendingIntent(R.id.Alsong4By2Widget3LinePrevButton, prevPendingIntent);
        tempRemoteView.setOnClickPendingIntent(R.id.Alsong4By2Widget3LinePlayPauseButton, playPausePendingIntent);
        tempRemoteView.setOnClickPendingIntent(R.id.Alsong4By2Widget3LineNextButton, nextPendingIntent);
        tempRemoteView.setOnClickPendingIntent(R.id.Alsong4By2Widget3LineTitle, webPendingIntent);
        tempRemoteView.setOnClickPendingIntent(R.id.Alsong4By2Widget3LineLogo, webPendingIntent2);
        tempRemoteView.setOnClickPendingIntent(R.id.Alsong4By2Widget3LineRepeatButton, repeatPendingIntent);
        tempRemoteView.setOnClickPendingIntent(R.id.Alsong4By2Widget3LineShuffleButton, shufflePendingIntent);
        tempRemoteView.setOnClickPendingIntent(R.id.Alsong4By2Widget3LineOption, optionPendingIntent);

        return tempRemoteView;
    }

    /**
     * Applies a changed alpha preference to views that already exist, since only createRemoteViews
     * reads it otherwise, then pushes to every given widget id.
     */
    private static void updateAlpha(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if(remoteViews == null) {
            remoteViews = createRemoteViews(context);
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
        int alphaValue = sharedPreferences.getInt("alphaValue4by23", 255);
        remoteViews.setInt(R.id.Alsong4By2Widget3LineBg, "setAlpha", alphaValue);

        final int count = appWidgetIds.length;
        for (int i = 0; i < count; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }

    /**
     * Full refresh for a new track: rebuilds the views, wipes lyric state, fills the title, starts
     * lyric and album art loading, and copies play, shuffle and repeat state from the service when
     * it is running. A null item changes nothing and is only logged.
     */
    private void updateSongInfo(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, MusicElement item) {

        if(item != null) {
            // Recorded before anything else so a later screen-on can tell by reference that this
            // track is already displayed.
            currentElement = item;
            remoteViews = createRemoteViews(context);

            // Lyric state of the previous track is discarded here so the ticker shows nothing
            // until new tokens arrive.
            currentLyricIndex = -1;
            if(lyricTokens != null) {
                lyricTokens.clear();
            }

            // All three lines are blanked because the fresh views would otherwise show whatever
            // the layout defines until lyrics load.
            remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, "");
            remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, "");
            remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric3, "");

            //UI 업데이트 처리...
            if(item.sourceType.equals("Dummy")) {
                remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, "");
                remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
            } else {
                // The title reads "title - artist", with the artist passed through
                // AlsongUtils.formatArtist.
                String titleAndArtist = String.format("%s - %s", item.title, AlsongUtils.formatArtist(item.artist));
                if(titleAndArtist.length() > 0) {
                    remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineTitle, titleAndArtist);
                }
                else {
                    remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                    remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, "");
                    remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
                }
                // Lyrics are requested for whatever element the service reports as current, not
                // from the item argument.
                requestLyrics(context);
            }

            // peekService only returns a binder for a service that is already running, so with no
            // service the play, art, shuffle and repeat state are left untouched.
            AlsongServiceBinder binder = peekPlayerService(context);
            if(binder != null) {
                // A paused service shows the play icon, so the button offers the action a tap
                // would perform.
                if (AlsongServiceKpop.isPaused(binder.service)) {
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LinePlayPauseButton, R.drawable.widget_btn_play_selector);
                } else {
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LinePlayPauseButton, R.drawable.widget_btn_pause_selector);
                }

                //albumart load init
                AlbumArtManager aamgr = AlbumArtManager.instance;
                // view refers to the same object as remoteViews, so the art callback receives the
                // views that this method keeps changing below.
                RemoteViews view = remoteViews;

                // A request still pending for the previous track is cancelled so a late result
                // cannot land on the new track's views.
                if(albumArtRequest != null) {
                    aamgr.cancel(albumArtRequest);
                    albumArtRequest = null;
                }

                if(item != null) {
                    final String imageUrl = item.imageUrl;
                    // With no image URL the placeholder art is set and pushed at once; an empty,
                    // non-null URL matches neither branch and leaves the art as it was.
                    if(imageUrl == null) {
                        if(view == null) {
                            view = createRemoteViews(context);
                        }

                        view.setImageViewResource(R.id.Alsong4By2Widget3LineAlbum, R.drawable.widget_none_albumart_4x2);

                        final int count = appWidgetIds.length;

                        for (int i = 0; i < count; i++) {
                            appWidgetManager.updateAppWidget(appWidgetIds[i], view);
                        }
                    } else if(imageUrl != null && imageUrl.length() > 0) {
                        // The art is requested as a square, using the same pixel size for width
                        // and height.
                        int w = context.getResources().getDimensionPixelSize(R.dimen.size_widget_4x3_albumart);
                        int h = w;
                        // The callback holds this provider, the manager, the ids and the views, so
                        // it can push the loaded art itself when loading finishes.
                        albumArtRequest = AlsongUtils.loadAlbumArt(context,
                                item, w, h, new AlbumArtLoadCallback(this, appWidgetManager, context, appWidgetIds, view));

                        aamgr.enqueue(albumArtRequest);
                    }
                }

                if (AlsongServiceKpop.isShuffleMode(binder.service)) {
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineShuffleButton, R.drawable.widget_shuffle_touch);
                } else {
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineShuffleButton, R.drawable.widget_shuffle_normal);
                }

                // Repeat modes 0, 1 and 2 pick the none, one and all icons; any other value keeps
                // the icon already in the views.
                switch (AlsongServiceKpop.getRepeatMode(binder.service)) {
                    case 0:
                        remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineRepeatButton, R.drawable.widget_repeat_none);
                        break;
                    case 1:
                        remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineRepeatButton, R.drawable.widget_repeat_one);
                        break;
                    case 2:
                        remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineRepeatButton, R.drawable.widget_repeat_all);
                        break;
                    default:
                        break;
                }
            }

            // Pushes the whole view set to every instance; the art, if still loading, arrives
            // later through the callback.
            final int count = appWidgetIds.length;
            for (int i = 0; i < count; i++) {
                appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }
        } else {
            LogUtil.debug("item null");
        }
    }

    /**
     * bRealease true shows the play icon and false the pause icon; ALSONG's STATUS_CHANGED
     * broadcast supplies it, defaulting to true when the extra is absent.
     */
    private void updatePlayState(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean bRealease) {
        if(remoteViews == null) {
            remoteViews = createRemoteViews(context);
        }

        if(bRealease) {
            remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LinePlayPauseButton, R.drawable.widget_btn_play_selector);
        } else {
            remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LinePlayPauseButton, R.drawable.widget_btn_pause_selector);
        }

        // Shuffle and repeat icons are refreshed only when the service is running, as in
        // updateSongInfo.
        AlsongServiceBinder binder = peekPlayerService(context);
        if(binder != null) {
            if (AlsongServiceKpop.isShuffleMode(binder.service)) {
                remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineShuffleButton, R.drawable.widget_shuffle_touch);
            } else {
                remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineShuffleButton, R.drawable.widget_shuffle_normal);
            }

            switch (AlsongServiceKpop.getRepeatMode(binder.service)) {
                case 0:
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineRepeatButton, R.drawable.widget_repeat_none);
                    break;
                case 1:
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineRepeatButton, R.drawable.widget_repeat_one);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineRepeatButton, R.drawable.widget_repeat_all);
                    break;
                default:
                    break;
            }
        }

        final int count = appWidgetIds.length;
        for (int i = 0; i < count; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }

        // Starts the lyric ticker at once if this provider has not scheduled it; removeCallbacks
        // first keeps at most one pending post of the shared runnable.
        if(!tickerScheduled) {
            tickerScheduled = true;
            if(lyricTicker == null) {
                lyricTicker = new LyricsRefresher(this);
            }
            handler.removeCallbacks(lyricTicker);
            handler.postDelayed(lyricTicker, 0);
        }
    }

    /**
     * Clears lyric state and starts an asynchronous lyric load for the service's current element;
     * nothing happens if the service is not running or has no current element.
     */
    private void requestLyrics(Context context) {
        AlsongServiceBinder binder = peekPlayerService(context);
        if(lyricTicker == null) {
            lyricTicker = new LyricsRefresher(this);
        }
        if(binder != null) {
            MusicElement item = binder.service.getCurrentElement();
            if(item != null) {
                // -2 is below every value findLyricIndex can return (-1 and up), so it cannot
                // equal any real line index.
                lyricTicker.lastIndex = -2;
                currentLyricIndex = -1;
                if(lyricTokens != null) {
                    lyricTokens.clear();
                }

                // The listener is handed this provider, so loaded lyrics come back through it
                // rather than through a return value.
                LyricsListener wrapper = new LyricsListener(this);
                LyricsManager.startLyricLoader(context, item, wrapper);
            }
        }
    }

    private static ComponentName getComponentName(Context context) {
        return new ComponentName(context, Alsong4By2Widget3LineLyrics.class);
    }

    private static Intent getServiceIntent(Context context) {
        return new Intent(context, AlsongServiceKpop.class);
    }

    /**
     * Called by the art callback after the current request's art was pushed, so the request is done.
     */
    static void finishAlbumArtUpdate(Alsong4By2Widget3LineLyrics widget) {
        // With the field cleared, the next song change finds no request to cancel.
        widget.albumArtRequest = null;
    }

    /* package */final AlsongServiceBinder peekPlayerService(Context context) {
        // Returns null when the service is not running; every caller checks for that before using
        // binder.service.
        return (AlsongServiceBinder) peekService(context, getServiceIntent(context));
    }

    @Override
    public void onDisabled(Context context) {
        // Drops any pending ticker run and the token list when the last widget instance is
        // removed.
        handler.removeCallbacks(lyricTicker);
        if(lyricTokens != null) {
            lyricTokens.clear();
        }
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // DONT_KILL_APP keeps the app process alive while the provider component is switched on.
        context.getPackageManager().setComponentEnabledSetting(
                getComponentName(context),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);


        AlsongServiceBinder binder = peekPlayerService(context);
        // With no running service, the service is started with the request_song_information extra
        // and no widget update is made here; otherwise the current song is drawn right away.
        if(binder == null) {
            final Intent intent = getServiceIntent(context);
            intent.putExtra("request_song_information", true);
            context.startService(intent);
        } else {
            MusicElement item = binder.service.getCurrentElement();
            ComponentName thisWidget = getComponentName(context);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            updateSongInfo(context, appWidgetManager, appWidgetIds, item);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("4 X 2 _ 3", "onReceive : " + action);
        ComponentName thisWidget = getComponentName(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // When no instances of this widget exist, only the base class sees the broadcast and no
        // shared state is touched.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            super.onReceive(context, intent);
            return;
        }

        // Context and manager are kept in static fields for use outside this broadcast.
        widgetContext = context;
        this.appWidgetManager = appWidgetManager;

        if (action.equals("com.dorvira.alsongkpop.ALSONG_SCREEN_ON_OFF")) {
            // The extra defaults to true, so a screen broadcast without it counts as screen on.
            screenOn = intent.getBooleanExtra("extra_screen_on_off", true);
            if (screenOn) {
                AlsongServiceBinder binder = peekPlayerService(context);
                if (binder != null) {
                    MusicElement item = binder.service.getCurrentElement();
                    if (item != null) {
                        // A different element means the track changed while the screen was off, so
                        // the whole info is rebuilt; the same element only needs the ticker
                        // restarted.
                        if (currentElement != item) {
                            updateSongInfo(context, appWidgetManager, appWidgetIds, item);
                        } else if (!tickerScheduled) {
                            tickerScheduled = true;
                            if (lyricTicker == null) {
                                lyricTicker = new LyricsRefresher(this);
                            }
                            handler.removeCallbacks(lyricTicker);
                            handler.postDelayed(lyricTicker, 0);
                        }
                    }
                }
            } else {
                // Screen off stops the ticker and clears the flag so the next screen-on can
                // schedule it again.
                handler.removeCallbacks(lyricTicker);
                tickerScheduled = false;
            }
        } else if (screenOn) {
            if (action.equals("com.dorvira.alsongkpop.widget.PLAYPAUSE")
                    || action.equals("com.dorvira.alsongkpop.widget.PREV")
                    || action.equals("com.dorvira.alsongkpop.widget.NEXT")
                    || action.equals("com.dorvira.alsongkpop.widget.BROWSE")
                    || action.equals("com.dorvira.alsongkpop.widget.BROWSE2")
                    || action.equals("com.dorvira.alsongkpop.widget.OPTION")
                    || action.equals("com.dorvira.alsongkpop.widget.REPEAT")
                    || action.equals("com.dorvira.alsongkpop.widget.SHUFFLE")) {

                // Transport buttons are forwarded as one controller broadcast whose numeric extra
                // tells which button was pressed.
                if (action.equals("com.dorvira.alsongkpop.widget.PLAYPAUSE")) {
                    Intent alsongButtonIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
                    alsongButtonIntent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 3);
                    context.getApplicationContext().sendBroadcast(alsongButtonIntent);
                } else if (action.equals("com.dorvira.alsongkpop.widget.PREV")) {
                    Intent alsongButtonIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
                    alsongButtonIntent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 8);
                    context.getApplicationContext().sendBroadcast(alsongButtonIntent);
                } else if (action.equals("com.dorvira.alsongkpop.widget.NEXT")) {
                    Intent alsongButtonIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
                    alsongButtonIntent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 4);
                    context.getApplicationContext().sendBroadcast(alsongButtonIntent);
                } else if (action.equals("com.dorvira.alsongkpop.widget.REPEAT")) {
                    // Repeat and shuffle taps only ask the controller to change mode; the icons
                    // change when the matching MODE_CHANGED broadcast comes back and onUpdate
                    // runs.
                    Intent alsongButtonIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE");
                    alsongButtonIntent.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE");
                    context.getApplicationContext().sendBroadcast(alsongButtonIntent);
                } else if (action.equals("com.dorvira.alsongkpop.widget.SHUFFLE")) {
                    Intent alsongButtonIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE");
                    alsongButtonIntent.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE");
                    context.getApplicationContext().sendBroadcast(alsongButtonIntent);
                } else if(action.equals("com.dorvira.alsongkpop.widget.OPTION")) {
                    Intent aiIntent = new Intent(context.getApplicationContext(), WidgetOptionActivity.class);
                    aiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pending = PendingIntent.getActivity(context.getApplicationContext(), 5, aiIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        SharedPreferences sp = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // commit writes synchronously, so the stored widgetSize value is in place
                        // before the option activity is started by pending.send.
                        editor.putInt("widgetSize", 423);
                        editor.commit();
                        pending.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                } else if(action.equals("com.dorvira.alsongkpop.widget.BROWSE")) {
                    // With the service running, a non-empty playlist opens the player screen and
                    // logs an event; an empty one opens the start screen; with no service the tap
                    // does nothing.
                    AlsongServiceBinder binder = peekPlayerService(context);
                    if(binder != null) {
                        final int listSize = binder.service.getPlaylistSize();
                        if(listSize > 0) {
                            Intent aiIntent = new Intent(context.getApplicationContext(), MusicPlayerActivity.class);
                            aiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // isFromAlsongHome is set only on this path, not on the start-screen
                            // launches.
                            aiIntent.putExtra("isFromAlsongHome", true);

                            PendingIntent pending = PendingIntent.getActivity(context.getApplicationContext(), 5, aiIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            try {
                                pending.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }

                            ((AlsongAndroid) context.getApplicationContext()).sendEventWithLabel ("PlayActivity_Root", "PlayActivity_Root_Widget", "4*2Widget_3line_Touch");
                        } else {
                            Intent aiIntent = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
                            aiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            PendingIntent pending = PendingIntent.getActivity(context.getApplicationContext(), 5, aiIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            try {
                                pending.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else if(action.equals("com.dorvira.alsongkpop.widget.BROWSE2")) {
                    Intent aiIntent = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
                    aiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pending = PendingIntent.getActivity(context.getApplicationContext(), 5, aiIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pending.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }

                }
            } else if (action.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")) {
                // A null item from the broadcast leaves the widget unchanged, since updateSongInfo
                // only logs it.
                MusicElement item = (MusicElement)intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
                updateSongInfo(context, appWidgetManager, appWidgetIds, item);
            } else if (action.equals("com.dorvira.alsongkpop.STATUS_CHANGED")) {
                boolean bRealease = intent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true);
                updatePlayState(context, appWidgetManager, appWidgetIds, bRealease);
            } else if (action.equals("com.dorvira.alsongkpop.ALSONG_REPEAT_MODE_CHANGED")) {
                // Repeat and shuffle changes rerun the whole onUpdate, which also redraws the
                // title and play state.
                onUpdate(context, appWidgetManager, appWidgetIds);
            } else if (action.equals("com.dorvira.alsongkpop.ALSONG_SHUFFLE_MODE_CHANGED")) {
                onUpdate(context, appWidgetManager, appWidgetIds);
            } else if (action.equals(MusicPlayerStateReceiver.MUSIC_LOAD_COMPLETE)) {
                requestLyrics(context);
            } else if (action.equals("com.dorvira.alsongkpop.ALSONG_LYRIC_CHANGED")) {
                // Old tokens are cleared first; the new list replaces them only when it is
                // non-empty, so an empty broadcast leaves an empty list behind.
                if (lyricTokens != null) {
                    lyricTokens.clear();
                }
                ArrayList<Parcelable> jsonTokens = intent.getParcelableArrayListExtra("extra_sync_lyric_tokens");
                ArrayList<LyricLineSource> tokens = new ArrayList<LyricLineSource>();
                // Each parcelable is cast to LyricLineSource, so the list holds only that type.
                for (Parcelable parcelable : jsonTokens) {
                    tokens.add((LyricLineSource) parcelable);
                }
                if (tokens.size() > 0) {
                    lyricTokens = tokens;
                }
            } else if (action.equals("com.dorvira.alsongkpop.ALSONG_WIDGET_ALPHA_RESET")) {
                updateAlpha(context, appWidgetManager, appWidgetIds);
            } else if (action.equals("com.dorvira.alsongkpop.ALSONG_LYRIC_DISPLAY_TYPE_CHANGED")) {
                // Clearing the tokens makes onUpdate see an empty list and request the lyrics
                // again; with no token list at all nothing is redrawn.
                if(lyricTokens != null) {
                    lyricTokens.clear();
                    onUpdate(context, appWidgetManager, appWidgetIds);
                }
            } else {
                // Unhandled actions, including the standard widget update broadcasts, go to the
                // base class, which routes them to onUpdate and related callbacks.
                super.onReceive(context, intent);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        AlsongServiceBinder binder = peekPlayerService(context);
        // Nothing is drawn when the service is not running or there are no ids, so the ternaries
        // below always take their binder branch.
        if(binder != null && appWidgetIds != null && appWidgetIds.length > 0) {
            if(remoteViews == null) {
                remoteViews = createRemoteViews(context);
            }

            final MusicElement item = binder != null ? binder.service.getCurrentElement() : null;
            final boolean bRealease = binder != null ? AlsongServiceKpop.isPaused(binder.service) : true;

            if (bRealease) {
                remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LinePlayPauseButton, R.drawable.widget_btn_play_selector);
            } else {
                remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LinePlayPauseButton, R.drawable.widget_btn_pause_selector);
            }

            if(item != null) {
                //UI 업데이트 처리...
                if(item.sourceType.equals("Dummy")) {
                    remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                    remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, "");
                    remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
                } else {
                    String titleAndArtist = String.format("%s - %s", item.title, AlsongUtils.formatArtist(item.artist));
                    if(titleAndArtist.length() > 0) {
                        remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineTitle, titleAndArtist);
                    } else {
                        remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                        remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric1, "");
                        remoteViews.setTextViewText(R.id.Alsong4By2Widget3LineLyric2, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
                    }
                }

                // An existing but empty token list triggers a fresh lyric request; a null or
                // filled list instead starts the ticker if this provider has not started it.
                if(lyricTokens != null && lyricTokens.size() == 0) {
                    requestLyrics(context);
                } else if(!tickerScheduled) {
                    tickerScheduled = true;
                    if(lyricTicker == null) {
                        lyricTicker = new LyricsRefresher(this);
                    }
                    handler.removeCallbacks(lyricTicker);
                    handler.postDelayed(lyricTicker, 0);
                }

            }

            if (AlsongServiceKpop.isShuffleMode(binder.service)) {
                remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineShuffleButton, R.drawable.widget_shuffle_touch);
            } else {
                remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineShuffleButton, R.drawable.widget_shuffle_normal);
            }

            // Same mapping as updateSongInfo: 0, 1 and 2 select the none, one and all repeat
            // icons, and other values leave the icon alone.
            switch (AlsongServiceKpop.getRepeatMode(binder.service)) {
                case 0:
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineRepeatButton, R.drawable.widget_repeat_none);
                    break;
                case 1:
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineRepeatButton, R.drawable.widget_repeat_one);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.Alsong4By2Widget3LineRepeatButton, R.drawable.widget_repeat_all);
                    break;
                default:
                    break;
            }

            // Pushes the updated shared views to every instance of this widget.
            final int count = appWidgetIds.length;
            for (int i = 0; i < count; i++) {
                appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
            }
        }
    }
}
