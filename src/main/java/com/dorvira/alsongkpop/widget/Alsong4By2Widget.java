/*
 * Mirrors the music service's current song, play state, shuffle and repeat modes, album art and
 * synced lyrics onto a home-screen widget, and turns taps on its buttons into control broadcasts
 * or activity launches. Every broadcast enters onReceive. While the screen is off, onReceive drops
 * everything except screen on/off. Otherwise it routes song changes to updateWithMusic, play-state
 * changes to updateForPlayState, and mode or display changes to onUpdate. Because a new receiver
 * object serves each broadcast, the views, lyric lines, album-art request and lyric ticker live in
 * static fields. The ticker is a LyricUpdateTask posted on the static handler; each start path
 * checks tickerRunning first, and the ticker is stopped on screen off and when the last widget is
 * removed.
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
import android.content.res.Resources;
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

/**
 * The system creates a new receiver object for each broadcast it delivers, so state that must last
 * from one broadcast to the next lives in the static fields (remoteViews, lyricTokens, updateTask,
 * screenOn, currentMusic, albumArtTask, tickerRunning, handler).
 */
public class Alsong4By2Widget extends AppWidgetProvider {
    /**
     * The song last drawn by updateWithMusic. On screen on, onReceive compares it by reference
     * with the service's current element to choose between a full rebuild and just restarting the
     * ticker.
     */
    private static MusicElement currentMusic;
    /**
     * Shared views pushed to every widget id. updateWithMusic replaces it with a fresh build for
     * each song. refreshAlpha, updateForPlayState and onUpdate modify the existing object, so any
     * settings they do not touch carry over from the last build.
     */
    static RemoteViews remoteViews;
    /**
     * Set on each buildRemoteViews call; the methods here take their component from
     * getComponentName instead.
     */
    static ComponentName componentName;
    /**
     * Refreshed on every broadcast that finds at least one placed widget, and null until the first
     * such broadcast.
     */
    static AppWidgetManager widgetManager;
    /**
     * Pending album-art request for the current song. It is cancelled before a new one is enqueued
     * and cleared by finishAlbumArtUpdate once its art has been pushed.
     */
    static AlbumArtRequest albumArtTask;
    static boolean tickerRunning = false;
    /**
     * Created once when the class loads, so it posts to the looper of the thread that first loaded
     * the class.
     */
    static Handler handler = new Handler();
    static LyricUpdateTask updateTask;

    /**
     * Reset to -1 whenever a new song or lyric request starts; -1 matches the value findLyricIndex
     * returns before the first line.
     */
    static int lyricPosition = -1;
    /**
     * Starts true so a widget can draw before any screen broadcast arrives. While false, onReceive
     * ignores every action except the screen on/off broadcast itself.
     */
    static boolean screenOn = true;
    /**
     * Stored from the latest broadcast that found placed widgets, for use after that broadcast
     * returns.
     */
    static Context appContext;
    /**
     * Raw list whose elements are LyricLineSource. findLyricIndex treats it as sorted by time,
     * because it stops at the first line at or after the given time. Only a non-empty list from
     * the lyric broadcast replaces it; elsewhere it is cleared in place, and a non-null empty list
     * makes onUpdate request lyrics again.
     */
    static List lyricTokens ;

    // Index of the lyric line shown at the given time; -1 before the first line, the last line once past the end
    static int findLyricIndex(long time) {
        // Take lines at 1000, 5000 and 9000. Time 6000 stops at i=2 and gives 1. Time 5000 stops
        // at i=1 and gives 0, so a line counts only once time has passed its start. Time 500 stops
        // at i=0 and gives -1 with beforeFirstLine set. Time 10000 never breaks and falls through
        // to 2.
        if (lyricTokens != null) {
            int size = lyricTokens.size();
            int index = -1;
            boolean beforeFirstLine = false;
            for (int i = 0; i < size; i++) {
                if (((LyricLineSource) lyricTokens.get(i)).getTime() >= time) {
                    index = i - 1;
                    beforeFirstLine = index < 0;
                    break;
                }
            }
            // Index is still -1 here without beforeFirstLine only when no line starts at or after
            // the time, so the last line is current. An empty list gives size - 1, which is -1.
            if (!beforeFirstLine && index < 0) {
                index = size - 1;
            }
            return index;
        }
        return -1;
    }

    public static RemoteViews buildRemoteViews(Context context) {
        // Builds a fresh view set with the saved opacity and every click target, but no texts or
        // images; callers fill those in before pushing.
        RemoteViews views = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.alsong_4by2_widget);

        // Opacity comes from key alphaValue4by2 in the Alsong preferences, or 255 when never
        // saved, and is applied to both background views.
        SharedPreferences pref = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
        int alpha = pref.getInt("alphaValue4by2", 255);
        views.setInt(R.id.Alsong4By2WidgetBg, "setAlpha", alpha);
        views.setInt(R.id.Alsong4by2ViewLyricBG, "setAlpha", alpha);

        componentName = new ComponentName(context, Alsong4By2Widget.class);

        // Each button gets an explicit broadcast back to this class whose action string names the
        // button, so onReceive can tell the taps apart by action alone.
        Intent prevIntent = new Intent(Alsong4By2Widget.ACTION_PREV, Uri.EMPTY, context.getApplicationContext(), Alsong4By2Widget.class);
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1, prevIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playPauseIntent = new Intent(Alsong4By2Widget.ACTION_PLAYPAUSE, Uri.EMPTY, context.getApplicationContext(), Alsong4By2Widget.class);
        PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 2, playPauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent(Alsong4By2Widget.ACTION_NEXT, Uri.EMPTY, context.getApplicationContext(), Alsong4By2Widget.class);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 3, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent browseIntent = new Intent(Alsong4By2Widget.ACTION_BROWSE, Uri.EMPTY, context.getApplicationContext(), Alsong4By2Widget.class);
        PendingIntent browsePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 4, browseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent browseIntent2 = new Intent(Alsong4By2Widget.ACTION_BROWSE2, Uri.EMPTY, context.getApplicationContext(), Alsong4By2Widget.class);
        PendingIntent browsePendingIntent2 = PendingIntent.getBroadcast(context.getApplicationContext(), 5, browseIntent2,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent repeatIntent = new Intent(Alsong4By2Widget.ACTION_REPEAT, Uri.EMPTY, context.getApplicationContext(), Alsong4By2Widget.class);
        PendingIntent repeatPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 6, repeatIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent shuffleIntent = new Intent(Alsong4By2Widget.ACTION_SHUFFLE, Uri.EMPTY, context.getApplicationContext(), Alsong4By2Widget.class);
        PendingIntent shufflePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 7, shuffleIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent optionIntent = new Intent(Alsong4By2Widget.ACTION_OPTION, Uri.EMPTY, context.getApplicationContext(), Alsong4By2Widget.class);
        PendingIntent optionPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 6, optionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.Alsong4By2WidgetPrevButton, prevPendingIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By2WidgetPlayPauseButton, playPausePendingIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By2WidgetNextButton, nextPendingIntent);
        // Title and album art share the first browse target. The logo uses the second browse
        // action, which always opens the start activity.
        views.setOnClickPendingIntent(R.id.Alsong4By2WidgetTitle, browsePendingIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By2WidgetAlbum, browsePendingIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By2WidgetLogo, browsePendingIntent2);
        views.setOnClickPendingIntent(R.id.Alsong4By2WidgetRepeatButton, repeatPendingIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By2WidgetShuffleButton, shufflePendingIntent);
        views.setOnClickPendingIntent(R.id.Alsong4By2WidgetOption, optionPendingIntent);

        return views;
    }

    /**
     * Changes only the two background opacities on the current views and pushes them, leaving
     * texts, icons and art as last set.
     */
    private static void refreshAlpha(Context context, AppWidgetManager mgr, int[] appWidgetIds) {
        if (remoteViews == null) {
            remoteViews = Alsong4By2Widget.buildRemoteViews(context);
        }

        SharedPreferences pref = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
        int alpha = pref.getInt("alphaValue4by2", 255);
        remoteViews.setInt(R.id.Alsong4By2WidgetBg, "setAlpha", alpha);
        remoteViews.setInt(R.id.Alsong4by2ViewLyricBG, "setAlpha", alpha);

        for(int i = 0; i < appWidgetIds.length; i++) {
            mgr.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }

    /**
     * Redraws everything for a new song. It resets lyric state, sets the title text, asks for
     * lyrics and album art, sets the play, shuffle and repeat icons from the bound service, and
     * pushes the result. A null item only logs.
     */
    private void updateWithMusic(Context context, AppWidgetManager mgr, int[] appWidgetIds, MusicElement item) {//빌드 리모드뷰
        if (item != null) {
            MusicElement newElement = item;
            currentMusic = newElement;

            // Fresh views drop the previous song's title, lyric text and art before the new values
            // are set.
            remoteViews = Alsong4By2Widget.buildRemoteViews(context);

            // Old lyric state is wiped first, so lines from the previous song are not left in
            // lyricTokens for the new one.
            lyricPosition = -1;
            if(lyricTokens != null)
            lyricTokens.clear();
            remoteViews.setTextViewText(R.id.Alsong4By2WidgetSyncLyric, "");
            remoteViews.setTextViewText(R.id.Alsong4By2WidgetLyric, "");
            // A Dummy source shows the no-playlist title and hint and requests no lyrics.
            if (item.sourceType.equals("Dummy")) {
                remoteViews.setTextViewText(R.id.Alsong4By2WidgetTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                remoteViews.setTextViewText(R.id.Alsong4By2WidgetSyncLyric, "");
                remoteViews.setTextViewText(R.id.Alsong4By2WidgetLyric, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
            } else {
                // Title is the song title and the formatted artist joined by " - ". For example,
                // title Song with formatted artist X gives "Song - X".
                String title = String.format("%s - %s", item.title, AlsongUtils.formatArtist(item.artist));
                if (title.length() > 0) {
                    remoteViews.setTextViewText(R.id.Alsong4By2WidgetTitle, title);
                } else {
                    remoteViews.setTextViewText(R.id.Alsong4By2WidgetTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                    remoteViews.setTextViewText(R.id.Alsong4By2WidgetSyncLyric, "");
                    remoteViews.setTextViewText(R.id.Alsong4By2WidgetLyric, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
                }

                requestLyrics(context);//가사 요청
            }

            // Without a bound service only the texts above are pushed; play, shuffle, repeat and
            // art stay as the fresh layout has them.
            AlsongServiceBinder service = peekPlayerService(context);
            if (service != null) {
                // A paused service shows the play selector, otherwise the pause selector.
                if (AlsongServiceKpop.isPaused(service.service))
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
                else
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);

                AlbumArtManager albumArtMgr = AlbumArtManager.instance;
                // rviews is the same object as remoteViews, so the shuffle and repeat icons set
                // below also reach the views the art listener holds.
                RemoteViews rviews = remoteViews;
                // Any request still pending for the previous song is cancelled before the new one
                // is issued.
                if (albumArtTask != null) {
                    albumArtMgr.cancel(albumArtTask);
                    albumArtTask = null;
                }

                if (newElement != null) {
                    String imagePath = newElement.imageUrl;
                    // With no image path, the placeholder art is pushed at once. This push comes
                    // before the shuffle and repeat icons are set, and the final loop pushes again
                    // with them.
                    if (imagePath == null) {
                        if (rviews == null) rviews = Alsong4By2Widget.buildRemoteViews(context);
                        rviews.setImageViewResource(R.id.Alsong4By2WidgetAlbum, R.drawable.widget_none_albumart);//이미지 없는 경우 앨범 아트
                        int N = appWidgetIds.length;
                        for (int i = 0; i < N; ++i) {
                            mgr.updateAppWidget(appWidgetIds[i], rviews);
                        }
                    } else if (imagePath != null && imagePath.length() > 0) {
                        Resources resources = context.getResources();
                        // Art is requested square, with both sides taken from the
                        // size_widget_4x2_albumart dimension.
                        int w = resources.getDimensionPixelSize(R.dimen.size_widget_4x2_albumart);
                        int h = w;

                        // The listener gets this receiver, the manager, the ids and the views so
                        // it can place the art when the load ends. The request is kept in
                        // albumArtTask so the next song can cancel it.
                        albumArtTask = AlsongUtils.loadAlbumArt
                                (context, newElement, w, h, new Alsong4By2AlbumArtListener
                                        (this, mgr, context, appWidgetIds, rviews));
                        albumArtMgr.enqueue(albumArtTask);//요청음악의 앨범 아트를 다시 받아움
                    }
                }
                // Shuffle on shows the touched icon, shuffle off the normal one.
                if (AlsongServiceKpop.isShuffleMode(service.service))
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetShuffleButton, R.drawable.widget_shuffle_touch);
                else
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetShuffleButton, R.drawable.widget_shuffle_normal);

                // Repeat mode values 0, 1 and 2 each pick their own icon; any other value leaves
                // the button as the layout has it.
                switch (AlsongServiceKpop.getRepeatMode(service.service)) {
                    case 0:
                        remoteViews.setImageViewResource(R.id.Alsong4By2WidgetRepeatButton, R.drawable.widget_repeat_none);
                        break;
                    case 1:
                        remoteViews.setImageViewResource(R.id.Alsong4By2WidgetRepeatButton, R.drawable.widget_repeat_one);
                        break;
                    case 2:
                        remoteViews.setImageViewResource(R.id.Alsong4By2WidgetRepeatButton, R.drawable.widget_repeat_all);
                        break;
                }
            }
            // Final push of the completed views to every placed widget.
            int N = appWidgetIds.length;
            for (int i = 0; i < N; ++i) {
                mgr.updateAppWidget(appWidgetIds[i], remoteViews);
            }
        } else {
            LogUtil.debug("item null");
        }
    }

    /**
     * Sets the play button from the broadcast's isPlaying value and refreshes the shuffle and
     * repeat icons when the service is bound. It then pushes the views and makes sure the lyric
     * ticker is running.
     */
    private void updateForPlayState(Context context, AppWidgetManager mgr, int[] appWidgetIds, boolean isPlaying) {
        if (remoteViews == null) {
            remoteViews = Alsong4By2Widget.buildRemoteViews(context);
        }
        // true gives the play selector and false the pause selector, the same icons
        // updateWithMusic and onUpdate show for a paused and a running service.
        if (isPlaying) {
            remoteViews.setImageViewResource(R.id.Alsong4By2WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
        } else {
            remoteViews.setImageViewResource(R.id.Alsong4By2WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);
        }
        AlsongServiceBinder service = peekPlayerService(context);
        if (service != null) {
            if (AlsongServiceKpop.isShuffleMode(service.service))
                remoteViews.setImageViewResource(R.id.Alsong4By2WidgetShuffleButton,R.drawable.widget_shuffle_touch);
            else
                remoteViews.setImageViewResource(R.id.Alsong4By2WidgetShuffleButton, R.drawable.widget_shuffle_normal);

            switch (AlsongServiceKpop.getRepeatMode(service.service)) {//리핏 상태에 맞게 버튼 설정
                case 0:
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetRepeatButton, R.drawable.widget_repeat_none);
                    break;
                case 1:
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetRepeatButton, R.drawable.widget_repeat_one);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetRepeatButton, R.drawable.widget_repeat_all);
                    break;
            }
        }
        int N = appWidgetIds.length;
        for (int i = 0; i < N; ++i) {
            mgr.updateAppWidget(appWidgetIds[i], remoteViews);
        }

        // The ticker is started only while it is not running. The flag is shared by every
        // receiver object and is cleared when the ticker stops.
        if (!tickerRunning) {
            tickerRunning = true;
            if (updateTask == null) {
                updateTask = new LyricUpdateTask(this);
            }
            handler.removeCallbacks(updateTask);
            handler.postDelayed(updateTask, 0);
        }
    }

    /**
     * Starts a lyric load for the service's current element, with results coming back through
     * Alsong4By2PlaylistListener. Without a bound service or a current element it only makes sure
     * updateTask exists.
     */
    private void requestLyrics(Context context) {
        AlsongServiceBinder service = peekPlayerService(context);
        // Created even when nothing is loaded, so the reset below and later ticker starts always
        // have an object to use.
        if (updateTask == null) {
            updateTask = new LyricUpdateTask(this);
        }
        if (service != null) {
            MusicElement item = service.service.getCurrentElement();
            if (item != null) {

                // findLyricIndex only returns -1 or larger, so -2 can never equal a line index
                // computed after this reset.
                updateTask.lastLineIndex = -2;

                lyricPosition =  -1;
                if(lyricTokens != null)
                lyricTokens.clear();

                // The loader runs for the element just read from the service, not for
                // currentMusic.
                LyricsManager.startLyricLoader(context,
                        item, new Alsong4By2PlaylistListener(this));
            }
        }
    }

    private static ComponentName getComponentName(final Context context) {

        return (new ComponentName(context, Alsong4By2Widget .class));
    }
    /**
     * Explicit intent for the player service, used both to peek at its binder and to start it.
     */
    private static Intent createServiceIntent(final Context context) {
        return (new Intent(context, AlsongServiceKpop.class));
    }

    /**
     * Called by the art listener after the current request's art was pushed, so the request is done.
     */
    static void finishAlbumArtUpdate(Alsong4By2Widget widget) {
        // albumArtTask is static, so clearing it through the instance clears it for every receiver
        // object, and the next song has nothing to cancel.
        widget.albumArtTask = null;
    }

    final AlsongServiceBinder peekPlayerService(final Context context) {//동록된 서비스 가져옴
        // peekService returns the binder only for a service that is already running and bound, and
        // never starts it, so callers treat null as the player being unavailable. The cast expects
        // that binder to be an AlsongServiceBinder.
        return ((AlsongServiceBinder) peekService(context, createServiceIntent(context)));
    }


    /**
     * Actions carried by the button PendingIntents built in buildRemoteViews; onReceive compares
     * incoming actions against these.
     */
    private static final String ACTION_PLAYPAUSE = "com.dorvira.alsongkpop.widget.PLAYPAUSE";
    private static final String ACTION_PREV = "com.dorvira.alsongkpop.widget.PREV";
    private static final String ACTION_NEXT = "com.dorvira.alsongkpop.widget.NEXT";
    private static final String ACTION_BROWSE = "com.dorvira.alsongkpop.widget.BROWSE";
    private static final String ACTION_BROWSE2 = "com.dorvira.alsongkpop.widget.BROWSE2";
    private static final String ACTION_REPEAT = "com.dorvira.alsongkpop.widget.REPEAT";
    private static final String ACTION_SHUFFLE = "com.dorvira.alsongkpop.widget.SHUFFLE";
    private static final String ACTION_OPTION = "com.dorvira.alsongkpop.widget.OPTION";

    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget of this provider is removed. It stops the ticker, clears its
        // flag so a later widget can start it again, and drops the lyric lines.
        handler.removeCallbacks(updateTask);
        tickerRunning = false;
        if(lyricTokens != null)
        lyricTokens.clear();

        super.onDisabled(context);
        // enableOption4by2 is set to 0, and commit writes it synchronously before the method
        // returns.
        SharedPreferences prefs = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("enableOption4by2", 0);
        editor.commit();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first widget is placed; the component is marked enabled without killing
        // the app.
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(getComponentName(context), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        AlsongServiceBinder serviceBinder = peekPlayerService(context);
        // With no bound service, the service is started with request_song_information set instead
        // of drawing now. Otherwise the widgets are drawn at once from its current element.
        if (serviceBinder == null) {
            Intent intent = createServiceIntent(context);
            intent.putExtra("request_song_information", true);
            context.startService(intent);
        } else {
            ComponentName cn = getComponentName(context);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = mgr.getAppWidgetIds(cn);
            updateWithMusic(context, mgr, appWidgetIds, serviceBinder.service.getCurrentElement());
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        Log.d("4 X 2", "onReceive : " + action);

        // Every placed widget of this provider gets the same views, so the ids are looked up fresh
        // on each broadcast.
        final ComponentName cn = getComponentName(context);
        final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = mgr.getAppWidgetIds(cn);//현재 등록된 앱위젯 아이디값 가져올수 있음
        // With no widget placed, only the base class handles the broadcast and no static state is
        // touched.
        if (appWidgetIds == null || appWidgetIds.length == 0)	{//현재 등록된 위젯이 없는 경우
            super.onReceive(context, intent);

        } else {

            appContext = context;
            widgetManager = mgr;

            if (action.equals("com.dorvira.alsongkpop.ALSONG_SCREEN_ON_OFF")) {//핸들러 중지 hander.removeCallbacks 및 화면 온 오프시 리스너!
                // A missing extra counts as screen on.
                screenOn = intent.getBooleanExtra("extra_screen_on_off", true);

                if (screenOn) {
                    AlsongServiceBinder service = peekPlayerService(context);
                    if (service != null) {
                        MusicElement element = service.service.getCurrentElement();
                        if (element != null) {
                            // The comparison is by reference, so a different object for the same
                            // song also causes a full rebuild. The same object only restarts the
                            // ticker if it had stopped.
                            if (currentMusic != element) {
                                updateWithMusic(context, mgr, appWidgetIds, element); //앱위젯갱신
                            } else {
                                if (!tickerRunning) {// 갱신지점
                                    tickerRunning = true;
                                    if (updateTask == null) {
                                        updateTask = new LyricUpdateTask(this);
                                    }

                                    handler.removeCallbacks(updateTask);
                                    handler.postDelayed(updateTask, 0);
                                }
                            }
                        }
                    }
                } else {
                    // Screen off stops the ticker and clears the flag so the next screen-on can
                    // start it again.
                    handler.removeCallbacks(updateTask);
                    tickerRunning = false;
                }

            } else if (screenOn) {
                if (action.equals(ACTION_PLAYPAUSE) || action.equals(ACTION_PREV) || action.equals(ACTION_NEXT)
                        || action.equals(ACTION_BROWSE) || action.equals(ACTION_BROWSE2) || action.equals(ACTION_OPTION)
                        || action.equals(ACTION_REPEAT) || action.equals(ACTION_SHUFFLE)) { //업무 버튼 이벤트

                    // Play/pause, previous and next become a controller broadcast whose key code
                    // extra is 3, 8 or 4. The widget itself does not change until a state or song
                    // broadcast comes back.
                    if (action.equals(ACTION_PLAYPAUSE))	{
                        Intent intentButton = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");//플레이 버튼!
                        intentButton.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 3);
                        context.getApplicationContext().sendBroadcast(intentButton);
                    }
                    else if (action.equals(ACTION_PREV)) {
                        Intent intentButton = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");//이전 버튼!
                        intentButton.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 8);
                        context.getApplicationContext().sendBroadcast(intentButton);
                    }
                    else if (action.equals(ACTION_NEXT)) {
                        Intent intentButton = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");//다음 버튼!
                        intentButton.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 4);
                        context.getApplicationContext().sendBroadcast(intentButton);
                    }
                    else if (action.equals(ACTION_REPEAT)) { //반복 버튼!
                        // Repeat and shuffle taps only ask for a mode change. The icons are
                        // redrawn when the matching mode-changed broadcast reaches onUpdate below.
                        Intent intentButton = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE");
                        intentButton.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE");
                        context.getApplicationContext().sendBroadcast(intentButton);
                    }
                    else if (action.equals(ACTION_SHUFFLE)) {//셔플 버튼!
                        Intent intentButton = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE");
                        intentButton.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE");
                        context.getApplicationContext().sendBroadcast(intentButton);
                    }
                    else if (action.equals(ACTION_OPTION)) {
                        Intent intentmain = new Intent(context.getApplicationContext(), WidgetOptionActivity.class);//옵션버튼 누루면 등록 창 이동!
                        intentmain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pt = PendingIntent.getActivity(context.getApplicationContext(), 5, intentmain, PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            // widgetSize is saved as 42 with a synchronous commit before the
                            // option activity is launched.
                            SharedPreferences pref = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("widgetSize", 42);
                            editor.commit();
                            pt.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (action.equals(ACTION_BROWSE)) {
                        // Browse needs a bound service to read the playlist size; without one the
                        // tap does nothing.
                        AlsongServiceBinder serviceBinder = peekPlayerService(context);
                        if (serviceBinder != null) {
                            int playistSize = serviceBinder.service.getPlaylistSize();
                            // A non-empty playlist opens the player screen with isFromAlsongHome
                            // set and records an event through the application object. An empty
                            // one opens the start activity.
                            if (playistSize > 0) {
                                Intent intentmain = new Intent(context.getApplicationContext(), MusicPlayerActivity.class);
                                intentmain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentmain.putExtra("isFromAlsongHome", true);
                                PendingIntent pt = PendingIntent.getActivity(context.getApplicationContext(), 5, intentmain, PendingIntent.FLAG_UPDATE_CURRENT);
                                try {
                                    pt.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                ((AlsongAndroid)context.getApplicationContext()).sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Widget", "4*2Widget_Touch");
                            } else {
                                Intent intentmain = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
                                intentmain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                PendingIntent pt = PendingIntent.getActivity(context.getApplicationContext(), 5, intentmain, PendingIntent.FLAG_UPDATE_CURRENT);
                                try {
                                    pt.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    else if (action.equals(ACTION_BROWSE2)) {
                        // The second browse action always opens the start activity, whatever the
                        // playlist holds.
                        Intent intentmain = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
                        intentmain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pt = PendingIntent.getActivity(context.getApplicationContext(), 5, intentmain, PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            pt.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (action.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")) {
                        // The item comes from the broadcast extra, not from the service. A missing
                        // extra gives null, and updateWithMusic then only logs.
                        MusicElement item = intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
                        updateWithMusic(context, mgr, appWidgetIds, item);
                    } else if (action.equals("com.dorvira.alsongkpop.STATUS_CHANGED")) {
                        // A missing extra counts as true.
                        boolean isPlaying = intent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true);
                        updateForPlayState(context, mgr, appWidgetIds, isPlaying);
                    } else if (action.equals("com.dorvira.alsongkpop.ALSONG_REPEAT_MODE_CHANGED")) {//리핏 버튼 클릭!
                        // Mode changes redraw through onUpdate, which reuses the current views and
                        // refreshes both mode icons.
                        onUpdate(context, mgr, appWidgetIds);
                    } else if (action.equals("com.dorvira.alsongkpop.ALSONG_SHUFFLE_MODE_CHANGED")) {//셔플 버튼 클릭시
                        onUpdate(context, mgr, appWidgetIds);
                    } else if (action.equals(MusicPlayerStateReceiver.MUSIC_LOAD_COMPLETE)) {
                        // A finished music load triggers a new lyric request for the service's
                        // current element.
                        requestLyrics(context);
                    } else if (action.equals("com.dorvira.alsongkpop.ALSONG_LYRIC_CHANGED")) {
                        // The old list is emptied in place first. If the broadcast carries no
                        // lines, the emptied list stays as lyricTokens, so a later onUpdate sees
                        // it empty and requests lyrics again.
                        if(lyricTokens != null)
                        lyricTokens.clear();

                        ArrayList<Parcelable> lyricsList = intent
                                .getParcelableArrayListExtra("extra_sync_lyric_tokens");

                        List<LyricLineSource> lyrics = new ArrayList<LyricLineSource>();

                        // Each Parcelable is cast to LyricLineSource, so an element of another
                        // type throws ClassCastException here.
                        for (Parcelable p : lyricsList) {
                            lyrics.add((LyricLineSource)p);
                        }
                        if(lyrics.size() > 0 ){
                            lyricTokens = lyrics;
                        }
                    } else if (action.equals("com.dorvira.alsongkpop.ALSONG_WIDGET_ALPHA_RESET")) {
                        refreshAlpha(context, mgr, appWidgetIds);
                    } else if (action.equals("com.dorvira.alsongkpop.ALSONG_LYRIC_DISPLAY_TYPE_CHANGED")) {
                        // Clearing leaves a non-null empty list, which makes onUpdate call
                        // requestLyrics and reload the lines. When lyricTokens is null, nothing
                        // happens.
                        if(lyricTokens != null){
                            lyricTokens.clear();
                            onUpdate(context, mgr, appWidgetIds);
                        }
                    } else {
                        // Any other action, including the standard widget broadcasts, goes to the
                        // base class, which dispatches them to onUpdate, onEnabled, onDisabled and
                        // the like.
                        super.onReceive(context, intent);
                    }
                }
            }
        }
    }
    /**
     * Redraws the play, title, shuffle and repeat state on the existing views from the bound
     * service, then either requests lyrics or starts the ticker. Without a bound service, or with
     * no ids, only the base class runs.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager mgr, int[] appWidgetIds) {
        super.onUpdate(context, mgr, appWidgetIds);

        AlsongServiceBinder serviceBinder = peekPlayerService(context);

        if (serviceBinder != null && appWidgetIds != null && appWidgetIds.length > 0) {
            // The views are reused, not rebuilt, so album art and lyric text set earlier stay in
            // place.
            if (remoteViews == null) {
                remoteViews = Alsong4By2Widget.buildRemoteViews(context);
            }
            MusicElement currentElement = null;
            if (serviceBinder != null) {
                currentElement = serviceBinder.service.getCurrentElement();
            }
            boolean isPlaying = true;
            if (serviceBinder != null) {
                // isPlaying holds the service's paused flag, so a paused service shows the play
                // selector, as in updateWithMusic.
                isPlaying = AlsongServiceKpop.isPaused(serviceBinder.service);
            }

            if (isPlaying) { //플레이 시작시 버튼 설정
                remoteViews.setImageViewResource(R.id.Alsong4By2WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
            } else {
                remoteViews.setImageViewResource(R.id.Alsong4By2WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);
            }

            if(currentElement != null){//플레이 되는 아이템 선택 설정

                String title = "";
                if (currentElement.sourceType.equals("Dummy")) {
                    remoteViews.setTextViewText(R.id.Alsong4By2WidgetTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                    remoteViews.setTextViewText(R.id.Alsong4By2WidgetSyncLyric, "");
                    remoteViews.setTextViewText(R.id.Alsong4By2WidgetLyric, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
                } else {
                    title = String.format("%s - %s", currentElement.title, AlsongUtils.formatArtist(currentElement.artist));
                    if (title.length() > 0) {
                        remoteViews.setTextViewText(R.id.Alsong4By2WidgetTitle, title);
                    } else {
                        remoteViews.setTextViewText(R.id.Alsong4By2WidgetTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
                        remoteViews.setTextViewText(R.id.Alsong4By2WidgetSyncLyric, "");
                        remoteViews.setTextViewText(R.id.Alsong4By2WidgetLyric, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
                    }
                }

                // A non-null but empty list means lyrics were cleared and need loading. A null
                // list, or one that has lines, starts the ticker instead; requestLyrics itself
                // does not start it.
                if(lyricTokens != null && lyricTokens.size() == 0)//가사가 없는 경우
                {
                    requestLyrics(context);
                }
                else
                {
                    if (!tickerRunning) {
                        tickerRunning = true;
                        if (updateTask == null) {//가사 실행 핸들러
                            updateTask = new LyricUpdateTask(this);
                        }
                        handler.removeCallbacks(updateTask);
                        handler.postDelayed(updateTask, 0);//가사 right start
                    }
                }
            }

            if (AlsongServiceKpop.isShuffleMode(serviceBinder.service)) {//셔플 버튼 설정
                remoteViews.setImageViewResource(R.id.Alsong4By2WidgetShuffleButton, R.drawable.widget_shuffle_touch);
            } else {
                remoteViews.setImageViewResource(R.id.Alsong4By2WidgetShuffleButton, R.drawable.widget_shuffle_normal);
            }
            switch (AlsongServiceKpop.getRepeatMode(serviceBinder.service)) {//리핏 버튼 설정
                case 0:
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetRepeatButton, R.drawable.widget_repeat_none);
                    break;
                case 1:
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetRepeatButton, R.drawable.widget_repeat_one);
                    break;
                case 2:
                    remoteViews.setImageViewResource(R.id.Alsong4By2WidgetRepeatButton, R.drawable.widget_repeat_all);
                    break;
            }

            // Pushes the updated views to every placed widget.
            int N = appWidgetIds.length;
            for (int i = 0; i < N; ++i) {
                mgr.updateAppWidget(appWidgetIds[i], remoteViews);
            }
        }
    }
}
