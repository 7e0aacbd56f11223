/*
 * Drives a home-screen widget that shows the playing song's title, album art, three lyric lines,
 * and buttons for playback, repeat and shuffle. Each button tap comes back to onReceive as a
 * broadcast to this same class. From there it is forwarded as a control broadcast or used to start
 * an activity, and player broadcasts about song, play state, mode and lyric changes are handled in
 * the same place. Display state lives in static fields shared across calls: one cached RemoteViews
 * pushed to every placed widget id, the loaded lyric lines, and a WidgetLyricUpdater posted on a
 * static Handler. Player state is read only through peekService, so mode icons, album art and
 * lyric loading are skipped while the player service is not running.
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

public class Alsong4By3Widget3LineLyrics extends AppWidgetProvider {
	
	/**
	 * Song last shown by updateSongInfo. The screen-on path compares it by reference with the
	 * service's current element to choose between a full refresh and just restarting lyric
	 * updates.
	 */
	static private MusicElement currentMusic;

	/**
	 * Action of the broadcast that carries the play/pause, previous and next key codes to the
	 * player.
	 */
	private final static String ACTION_WIDGET_CONTROL_BUTTON = "com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON";

	private static final String ACTION_WIDGET_CHANGE_REPEAT_MODE = "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE";

	private static final String ACTION_WIDGET_CHANGE_SHUFFLE_MODE = "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE";
	
	/**
	 * Extra holding the Parcelable list of LyricLineSource tokens in the lyric-changed broadcast.
	 */
	private static final String EXTRA_LYRIC_TOKENS = "extra_sync_lyric_tokens";
	
	/**
	 * Actions of this widget's own click broadcasts. Each PendingIntent built in createRemoteViews
	 * targets this class with one of them, and onReceive dispatches on it.
	 */
	private static final String ACTION_BROWSE_WIDGET_MAIN = "com.dorvira.alsongkpop.widget.BROWSE";
	private static final String ACTION_BROWSE_WIDGET_MAIN_2 = "com.dorvira.alsongkpop.widget.BROWSE2";
	private static final String ACTION_BROWSE_WIDGET_PLAYPAUSE = "com.dorvira.alsongkpop.widget.PLAYPAUSE";
	private static final String ACTION_BROWSE_WIDGET_NEXT = "com.dorvira.alsongkpop.widget.NEXT";
	private static final String ACTION_BROWSE_WIDGET_PREV = "com.dorvira.alsongkpop.widget.PREV";
	private static final String ACTION_BROWSE_WIDGET_OPTION = "com.dorvira.alsongkpop.widget.OPTION";
	private static final String ACTION_BROWSE_WIDGET_SHUFFLE = "com.dorvira.alsongkpop.widget.SHUFFLE";
	private static final String ACTION_BROWSE_WIDGET_REPEAT = "com.dorvira.alsongkpop.widget.REPEAT";

	/**
	 * Broadcast telling the widget the screen turned on or off. Its boolean extra sets screenOn,
	 * and while screenOn is false every other action is ignored.
	 */
	private static final String ACTION_ALSONG_SCREEN_ON_OFF = "com.dorvira.alsongkpop.ALSONG_SCREEN_ON_OFF";

	private static final String EXTRA_ALSONG_SCREEN_ON_OFF = "extra_screen_on_off";
	
	/**
	 * Broadcast that reapplies the stored background alpha without rebuilding the rest of the
	 * views.
	 */
	private static final String ACTION_ALSONG_WIDGET_ALPHA_RESET = "com.dorvira.alsongkpop.ALSONG_WIDGET_ALPHA_RESET";
	
	/**
	 * Broadcast sent after the lyric display type changes; onReceive answers it by emptying and
	 * reloading the lyric lines.
	 */
	private static final String ACTION_ALSONG_LYRIC_SHOWS_TYPE_CHANGED = "com.dorvira.alsongkpop.ALSONG_LYRIC_DISPLAY_TYPE_CHANGED";
	
	private final static String TAG = "4 X 3 _ 3";
	
	/**
	 * Set from onReceive whenever at least one widget is placed; appWidgetManager is set at the
	 * same point.
	 */
	static Context context;
	/**
	 * Index of the lyric line currently shown, or -1 for none. It is reset to -1 whenever a new
	 * song or lyric load starts.
	 */
	static int lyricIndex = -1;
	/**
	 * Defaults to true, so the widget handles actions before any screen broadcast has arrived.
	 */
	static boolean screenOn = true;	
	/**
	 * Pending album-art load for the shown song. It is cancelled and cleared before another song's
	 * load is queued.
	 */
	static AlbumArtRequest albumArtRequest;
	/**
	 * Instance field, unlike the others. It stops this receiver object from posting the lyric
	 * updater twice, and it is cleared when the screen turns off.
	 */
	boolean updateScheduled = false;

	/**
	 * Single cached view set pushed to every widget id. updateSongInfo replaces it; the other
	 * paths patch it in place.
	 */
	static RemoteViews remoteViews;
	/**
	 * Raw list of LyricLineSource tokens, which findLyricIndex treats as ordered by time. It is
	 * null until lyrics first arrive. onUpdate reads an empty list as a signal to start a reload.
	 */
	static List lyricLines;
	
	/**
	 * Runnable that refreshes the lyric lines. It is created once, with the receiver that first
	 * needs it, and reused afterwards.
	 */
	static WidgetLyricUpdater lyricUpdater;
	/**
	 * Handler() binds to the looper of the thread that loads this class. Every schedule first
	 * removes the updater, so at most one run is queued.
	 */
	static Handler handler = new Handler();
	
	static AppWidgetManager appWidgetManager;
	static ComponentName widgetComponent;

	// Index of the lyric line shown at the given time: the line before the first token starting at or after it,
	// the last line if none does, -1 if the time is before the first token or no lyrics are loaded.
	static int findLyricIndex(long time){
		if(lyricLines == null)
			return -1;
		int size = lyricLines.size();
		int index = -1;
		boolean beforeFirst = false;
		for(int i=0;i<size;i++){
			if(((LyricLineSource) lyricLines.get(i)).getTime() >= time){
				index = i - 1;
				beforeFirst = index < 0;
				break;
			}
		}
		// beforeFirst tells a match at index 0 apart from no match at all. With an empty list,
		// size - 1 is also -1.
		if(!beforeFirst && index < 0)
			index = size - 1;
		return index;
	}
	
	/**
	 * Builds a fresh view set from the layout, with the saved background alpha (255, fully opaque,
	 * by default) and click handlers, and also stores the widget's ComponentName in the static
	 * field. Each button gets a broadcast PendingIntent back to this class with its own action, so
	 * taps arrive in onReceive. FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
	 * replaces its extras.
	 */
	public static RemoteViews createRemoteViews(Context context) {
		RemoteViews updateViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.alsong_4by3_widget_3line);
		widgetComponent = new ComponentName(context, Alsong4By3Widget3LineLyrics.class);
		
		// Same preferences file and key that applyAlpha reads.
		SharedPreferences widgetPref = context.getSharedPreferences("Alsong", 0);
		updateViews.setInt(R.id.Alsong4By3Widget3LineBg, "setAlpha", widgetPref.getInt("alphaValue4by33", 255));
		

		Intent prevIntent = new Intent(ACTION_BROWSE_WIDGET_PREV, Uri.EMPTY, context.getApplicationContext(), Alsong4By3Widget3LineLyrics.class);
		PendingIntent prevPendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), 1, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent playPauseIntent = new Intent(ACTION_BROWSE_WIDGET_PLAYPAUSE, Uri.EMPTY, context.getApplicationContext(), Alsong4By3Widget3LineLyrics.class);
		PendingIntent playpausePendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), 2, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent nextIntent = new Intent(ACTION_BROWSE_WIDGET_NEXT, Uri.EMPTY, context.getApplicationContext(), Alsong4By3Widget3LineLyrics.class);
		PendingIntent nextPendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent browseIntent = new Intent(ACTION_BROWSE_WIDGET_MAIN, Uri.EMPTY, context.getApplicationContext(), Alsong4By3Widget3LineLyrics.class);
		PendingIntent browsePendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), 4, browseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent browse2Intent = new Intent(ACTION_BROWSE_WIDGET_MAIN_2, Uri.EMPTY, context.getApplicationContext(), Alsong4By3Widget3LineLyrics.class);
		PendingIntent browse2PendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), 5, browse2Intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent repeatIntent = new Intent(ACTION_BROWSE_WIDGET_REPEAT, Uri.EMPTY, context.getApplicationContext(), Alsong4By3Widget3LineLyrics.class);
		PendingIntent repeatPendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), 6, repeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent shuffleIntent = new Intent(ACTION_BROWSE_WIDGET_SHUFFLE, Uri.EMPTY, context.getApplicationContext(), Alsong4By3Widget3LineLyrics.class);
		PendingIntent shufflePendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), 7, shuffleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent optionIntent = new Intent(ACTION_BROWSE_WIDGET_OPTION, Uri.EMPTY, context.getApplicationContext(), Alsong4By3Widget3LineLyrics.class);
		PendingIntent optionPendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), 6, optionIntent, PendingIntent.FLAG_UPDATE_CURRENT);



		updateViews.setOnClickPendingIntent(R.id.Alsong4By3Widget3LinePrevButton, prevPendingIntent);
		updateViews.setOnClickPendingIntent(R.id.Alsong4By3Widget3LinePlayPauseButton, playpausePendingIntent);
		updateViews.setOnClickPendingIntent(R.id.Alsong4By3Widget3LineNextButton, nextPendingIntent);
		// The title and the album art share the main browse action; the logo gets the second one.
		updateViews.setOnClickPendingIntent(R.id.Alsong4By3Widget3LineTitle, browsePendingIntent);
		updateViews.setOnClickPendingIntent(R.id.Alsong4By3Widget3LineAlbum, browsePendingIntent);

		updateViews.setOnClickPendingIntent(R.id.Alsong4By3Widget3LineLogo, browse2PendingIntent);
		updateViews.setOnClickPendingIntent(R.id.Alsong4By3Widget3LineRepeatButton, repeatPendingIntent);
		updateViews.setOnClickPendingIntent(R.id.Alsong4By3Widget3LineShuffleButton, shufflePendingIntent);
		updateViews.setOnClickPendingIntent(R.id.Alsong4By3Widget3LineOption, optionPendingIntent);

		return updateViews;
	}

	/**
	 * Patches only the background alpha into the cached views, building them first if absent, then
	 * pushes them to every id. Text, art and icons already set are kept.
	 */
	private static void applyAlpha(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		if(remoteViews == null){
			remoteViews = createRemoteViews(context);
		}
		SharedPreferences widgetPref = context.getSharedPreferences("Alsong", 0);
		int value = widgetPref.getInt("alphaValue4by33", 255);
		remoteViews.setInt(R.id.Alsong4By3Widget3LineBg, "setAlpha", value);

		for(int i=0;i<appWidgetIds.length;i++){
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
	}
	
	/**
	 * Full refresh for a new song; a null item does nothing. Builds new views so nothing from the
	 * last song survives, empties the lyric lines and starts a new lyric load. When the service is
	 * running it also sets the play, shuffle and repeat icons and starts the album art load. Views
	 * are pushed to all ids at the end, and also earlier, with placeholder art, when the song has
	 * no image URL.
	 */
	private void updateSongInfo(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, MusicElement item){
		if(item != null){
			currentMusic = item;
			remoteViews = createRemoteViews(context);
			lyricIndex = -1;
			if(lyricLines != null)
				lyricLines.clear();
			
			remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, "");
			remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, "");
			remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric3, "");

			// A source type of "Dummy" shows the no-playlist text and loads no lyrics.
			if(item.sourceType.equals("Dummy")){
				remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
				remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, "");
				remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
			}else{
				String title = String.format("%s - %s", item.title, AlsongUtils.formatArtist(item.artist));
				if(title.length() > 0){
					remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineTitle, title);
				}else{
					remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
					remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, "");
					remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
				}
				// Starts an asynchronous lyric load for the service's current element, which is
				// read again inside loadLyrics rather than taken from item.
				loadLyrics(context);
			}
			AlsongServiceBinder binder = getPlayerService(context);
			if(binder != null){
				if(AlsongServiceKpop.isPaused(binder.service)){
					remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LinePlayPauseButton, R.drawable.widget_btn_play_selector);
				}else{
					remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LinePlayPauseButton, R.drawable.widget_btn_pause_selector);
				}

				if(AlsongServiceKpop.isShuffleMode(binder.service)){
					remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineShuffleButton, R.drawable.widget_shuffle_touch);
				}else{
					remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineShuffleButton, R.drawable.widget_shuffle_normal);
				}

				// Repeat mode 0 shows the none icon, 1 the one icon and 2 the all icon. Any other
				// value leaves the layout's icon.
				switch (AlsongServiceKpop.getRepeatMode(binder.service)){
				case 0x0000:
					remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineRepeatButton, R.drawable.widget_repeat_none);
					break;

				case 0x0001:
					remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineRepeatButton, R.drawable.widget_repeat_one);
					break;

				case 0x0002:
					remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineRepeatButton, R.drawable.widget_repeat_all);
					break;
				}
				AlbumArtManager albumArtManager = AlbumArtManager.instance;
				RemoteViews updateViews = remoteViews;

				// Cancels any art load still pending for the earlier song before this song's load
				// is queued.
				if(albumArtRequest != null){
					albumArtManager.cancel(albumArtRequest);
					albumArtRequest = null;
				}
				if(item != null){
					String albumArt = item.imageUrl;
					// A null URL shows the placeholder at once. An empty URL starts no load and
					// leaves the layout's default image.
					if(albumArt == null){
						if(updateViews == null)
							updateViews = createRemoteViews(context);

						updateViews.setImageViewResource(R.id.Alsong4By3Widget3LineAlbum, R.drawable.widget_none_albumart);

						for(int i=0;i<appWidgetIds.length;i++){
							appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
						}

					}else{
						if(albumArt != null && albumArt.length() > 0){
							// The art is requested as a square of the widget's dimension size. The
							// callback receives this receiver, the ids, and the same view object
							// held in remoteViews.
							int size = context.getResources().getDimensionPixelSize(R.dimen.size_widget_4x3_albumart);
							albumArtRequest = AlsongUtils.loadAlbumArt(context, item, size, size, new Alsong4By3WidgetAlbumArtCallback(this, appWidgetManager, context, appWidgetIds, updateViews));
							albumArtManager.enqueue(albumArtRequest);
						}
					}
				}

			}
			// This final push also covers the case where no service is running and only the text
			// was set.
			for(int i=0;i<appWidgetIds.length;i++){
				appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
			}
		}		
	}

	/**
	 * Refreshes the icons for a play-state broadcast without touching the song text, then makes
	 * sure the lyric updater is running. The isPlaying flag picks between the two play/pause
	 * drawables directly. Shuffle and repeat are read from the service only when it is running.
	 */
	private void updatePlayState(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean isPlaying){
		if(remoteViews == null){
			remoteViews = createRemoteViews(context);
		}

		if(isPlaying){
			remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LinePlayPauseButton, R.drawable.widget_btn_play_selector);
		}else{
			remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LinePlayPauseButton, R.drawable.widget_btn_pause_selector);
		}

		AlsongServiceBinder binder = getPlayerService(context);
		if(binder != null){
			if(AlsongServiceKpop.isShuffleMode(binder.service)){
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineShuffleButton, R.drawable.widget_shuffle_touch);
			}else{
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineShuffleButton, R.drawable.widget_shuffle_normal);
			}

			switch (AlsongServiceKpop.getRepeatMode(binder.service)){
			case 0x0000:
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineRepeatButton, R.drawable.widget_repeat_none);
				break;

			case 0x0001:
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineRepeatButton, R.drawable.widget_repeat_one);
				break;

			case 0x0002:
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineRepeatButton, R.drawable.widget_repeat_all);
				break;
			}
		}

		for(int i=0;i<appWidgetIds.length;i++){
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
		
		// Restarts the lyric updater immediately unless this receiver has already scheduled it.
		if(!updateScheduled){
			updateScheduled = true;
			
			if(lyricUpdater == null){
				lyricUpdater = new WidgetLyricUpdater(this);
			}
			handler.removeCallbacks(lyricUpdater);
			handler.postDelayed(lyricUpdater, 0);
		}
	}

	
	/**
	 * Asks LyricsManager to load lyrics for the service's current element, with a listener that
	 * holds this receiver. Nothing is requested when the service is not running or has no current
	 * element, though the updater is still created.
	 */
	private void loadLyrics(final Context context){
		AlsongServiceBinder binder = getPlayerService(context);
		
		if(lyricUpdater == null)
			lyricUpdater = new WidgetLyricUpdater(this);
		
		if(binder != null){
			final MusicElement item = binder.service.getCurrentElement();

			if(item != null){
				// -2 lies outside anything findLyricIndex returns (-1 up to size - 1), so it
				// cannot equal the first index computed after the reload.
				lyricUpdater.lastIndex = -2;
				lyricIndex = -1;
				if(lyricLines != null)
					lyricLines.clear();
				LyricsManager.startLyricLoader(context, item, new Alsong4By3WidgetLyricsListener(this));
			}
		}
	}
	
	private static ComponentName getWidgetComponent(Context context){
		return new ComponentName(context, Alsong4By3Widget3LineLyrics.class);
	}

	private static Intent getServiceIntent(Context context){
		return new Intent(context, AlsongServiceKpop.class);
	}

	/**
	 * Called by the art callback after the current request's art was pushed, so the request is done.
	 */
	static void onAlbumArtApplied(Alsong4By3Widget3LineLyrics widget){
		widget.albumArtRequest = null;
	}
	
	/**
	 * peekService returns the binder only if the service is already running, and never starts it;
	 * otherwise it returns null.
	 */
	final AlsongServiceBinder getPlayerService(Context context){
		return (AlsongServiceBinder) peekService(context, getServiceIntent(context));
	}


	
	/**
	 * Runs when the last widget is removed: it stops queued lyric updates and drops the loaded
	 * lines.
	 */
	@Override
	public void onDisabled(Context context) {
		handler.removeCallbacks(lyricUpdater);

		if(lyricLines != null)
			lyricLines.clear();

		super.onDisabled(context);
	}

	/**
	 * Runs when the first widget is placed. Enables the provider component without killing the
	 * app. If the service is not running, it starts it with request_song_information set;
	 * otherwise it fills the widgets from the current element right away.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(getWidgetComponent(context), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		
		AlsongServiceBinder binder = getPlayerService(context);
		
		if(binder == null){
			Intent serviceIntent = getServiceIntent(context);
			serviceIntent.putExtra("request_song_information", true);
			context.startService(serviceIntent);
		}else{
			ComponentName cn = getWidgetComponent(context);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			
			int[] appWidgetIds = manager.getAppWidgetIds(cn);

			updateSongInfo(context, manager, appWidgetIds, binder.service.getCurrentElement());
		}

	}

	/**
	 * Single entry point for clicks, player broadcasts and screen changes; with no widget placed
	 * it only defers to the base class. The screen broadcast is always handled. All other actions,
	 * including the framework's widget broadcasts that fall through to the base class at the end,
	 * are handled only while screenOn is true.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		Log.d(TAG, "onReceive : " + action);
		
		ComponentName cn = getWidgetComponent(context);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		
		int[] appWidgetIds = manager.getAppWidgetIds(cn);
		
		if(appWidgetIds == null || appWidgetIds.length == 0){
			super.onReceive(context, intent);
			return;
		}
		
		Alsong4By3Widget3LineLyrics.context = context;
		appWidgetManager = manager;

		if(action.equals(ACTION_ALSONG_SCREEN_ON_OFF)){
			screenOn = intent.getBooleanExtra(EXTRA_ALSONG_SCREEN_ON_OFF, true);
			// With the screen on, a different song object gets a full refresh, while the same song
			// only restarts lyric updates.
			if(screenOn){
				AlsongServiceBinder binder = getPlayerService(context);

				if(binder != null){
					MusicElement item = binder.service.getCurrentElement();
					if(item != null){
						if(currentMusic != item)
							updateSongInfo(context, manager, appWidgetIds, item);
						else{
							if(!updateScheduled){
								updateScheduled = true;
								
								if(lyricUpdater == null){
									lyricUpdater = new WidgetLyricUpdater(this);
								}
								handler.removeCallbacks(lyricUpdater);
								handler.postDelayed(lyricUpdater, 0);
							}
						}
					}
				}		
			}else{
				// Screen off: drops queued lyric updates and clears the flag, so the next
				// screen-on can schedule again.
				handler.removeCallbacks(lyricUpdater);
				updateScheduled = false;
			}
		}else if(screenOn){
			if(action.equals(ACTION_BROWSE_WIDGET_PLAYPAUSE) 
					|| action.equals(ACTION_BROWSE_WIDGET_PREV) 
					|| action.equals(ACTION_BROWSE_WIDGET_NEXT)
					|| action.equals(ACTION_BROWSE_WIDGET_MAIN)
					|| action.equals(ACTION_BROWSE_WIDGET_MAIN_2)
					|| action.equals(ACTION_BROWSE_WIDGET_OPTION)
					|| action.equals(ACTION_BROWSE_WIDGET_REPEAT)
					|| action.equals(ACTION_BROWSE_WIDGET_SHUFFLE)){

				// Play/pause, previous and next are sent as key codes 3, 8 and 4 on the control
				// broadcast.
				if(action.equals(ACTION_BROWSE_WIDGET_PLAYPAUSE)){
					Intent intentP = new Intent(ACTION_WIDGET_CONTROL_BUTTON);
					intentP.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 3);
					context.getApplicationContext().sendBroadcast(intentP);
				}else if(action.equals(ACTION_BROWSE_WIDGET_PREV)){
					Intent intentP = new Intent(ACTION_WIDGET_CONTROL_BUTTON);
					intentP.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 8);
					context.getApplicationContext().sendBroadcast(intentP);
				}else if(action.equals(ACTION_BROWSE_WIDGET_NEXT)){
					Intent intentP = new Intent(ACTION_WIDGET_CONTROL_BUTTON);
					intentP.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 4);
					context.getApplicationContext().sendBroadcast(intentP);
				}else if(action.equals(ACTION_BROWSE_WIDGET_REPEAT)){
					// Repeat and shuffle taps are relayed as their own broadcasts, with the action
					// name also carried as an extra of the same name.
					Intent intentP = new Intent(ACTION_WIDGET_CHANGE_REPEAT_MODE);
					intentP.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE", ACTION_WIDGET_CHANGE_REPEAT_MODE);
					context.getApplicationContext().sendBroadcast(intentP);
				}else if(action.equals(ACTION_BROWSE_WIDGET_SHUFFLE)){
					Intent intentP = new Intent(ACTION_WIDGET_CHANGE_SHUFFLE_MODE);
					intentP.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE", ACTION_WIDGET_CHANGE_SHUFFLE_MODE);
					context.getApplicationContext().sendBroadcast(intentP);
				}else if(action.equals(ACTION_BROWSE_WIDGET_OPTION)){
					// The options activity is started through a PendingIntent with request code 5,
					// sent immediately.
					Intent intentP = new Intent(context.getApplicationContext(), WidgetOptionActivity.class);
					intentP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent OptionIntent = PendingIntent.getActivity(context.getApplicationContext(), 5, intentP, PendingIntent.FLAG_UPDATE_CURRENT);
					try {
						SharedPreferences widgetPref = context.getSharedPreferences("Alsong", 0);
						SharedPreferences.Editor editor = widgetPref.edit();

						// commit writes synchronously, so the widgetSize value is stored before
						// the options activity is launched.
						int size = 0x01B1;
						editor.putInt("widgetSize", size);
						editor.commit();

						OptionIntent.send();
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					}

				}else if(action.equals(ACTION_BROWSE_WIDGET_MAIN)){
					// Main browse needs the running service, and without it the tap is ignored.
					// With a non-empty playlist the player opens and an analytics event is sent;
					// otherwise the start screen opens.
					AlsongServiceBinder binder = getPlayerService(context);
					
					if(binder == null)
						return;
					
					if(binder.service.getPlaylistSize() > 0){
						Intent intentP = new Intent(context.getApplicationContext(), MusicPlayerActivity.class);
						intentP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentP.putExtra("isFromAlsongHome", true);
						PendingIntent playerIntent = PendingIntent.getActivity(context.getApplicationContext(), 5, intentP, PendingIntent.FLAG_UPDATE_CURRENT);

						try {
							playerIntent.send();
						} catch (PendingIntent.CanceledException e) {
							e.printStackTrace();
						}
						AlsongAndroid app = (AlsongAndroid) context.getApplicationContext();
						app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Widget", "4*3Widget_3line_Touch");
					}else{
						Intent intentP = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
						intentP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

						PendingIntent playerIntent = PendingIntent.getActivity(context.getApplicationContext(), 5, intentP, PendingIntent.FLAG_UPDATE_CURRENT);

						try {
							playerIntent.send();
						} catch (PendingIntent.CanceledException e) {
							e.printStackTrace();
						}

					}

				}else if(action.equals(ACTION_BROWSE_WIDGET_MAIN_2)){
					// The logo always opens the start screen, whatever the service state.
					Intent intentP = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
					intentP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

					PendingIntent playerIntent = PendingIntent.getActivity(context.getApplicationContext(), 5, intentP, PendingIntent.FLAG_UPDATE_CURRENT);

					try {
						playerIntent.send();
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					}

				}
			}else if(action.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")){
				// The new item arrives as a Parcelable extra. A missing extra yields null, and
				// updateSongInfo then does nothing.
				updateSongInfo(context, manager, appWidgetIds, (MusicElement) intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM"));
			}else if(action.equals("com.dorvira.alsongkpop.STATUS_CHANGED")){
				// The state defaults to true when the broadcast carries no state extra.
				updatePlayState(context, manager, appWidgetIds, intent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true));
			}else if(action.equals("com.dorvira.alsongkpop.ALSONG_REPEAT_MODE_CHANGED")){
				// Repeat and shuffle changes redraw everything through onUpdate, which reads the
				// modes from the service.
				onUpdate(context, manager, appWidgetIds);
			}else if(action.equals("com.dorvira.alsongkpop.ALSONG_SHUFFLE_MODE_CHANGED")){
				onUpdate(context, manager, appWidgetIds);
			}else if(action.equals(MusicPlayerStateReceiver.MUSIC_LOAD_COMPLETE)){
				// A finished music load triggers a lyric reload for the service's current element.
				loadLyrics(context);

			}else if(action.equals("com.dorvira.alsongkpop.ALSONG_LYRIC_CHANGED")){
				// Replaces the lyrics with the broadcast tokens. An empty token list leaves the
				// old list emptied rather than replaced.
				if(lyricLines != null)
					lyricLines.clear();
				List<Parcelable> list = intent.getParcelableArrayListExtra(EXTRA_LYRIC_TOKENS);
				ArrayList<LyricLineSource> tokens = new ArrayList<LyricLineSource>();
				
				for(Parcelable p : list){
					tokens.add((LyricLineSource) p);
				}
				
				if(tokens != null && tokens.size() > 0)
					lyricLines = tokens;

			}else if(action.equals(Intent.ACTION_USER_PRESENT)){

			}else if(action.equals(ACTION_ALSONG_WIDGET_ALPHA_RESET)){
				applyAlpha(context, manager, appWidgetIds);
			}else if(action.equals(ACTION_ALSONG_LYRIC_SHOWS_TYPE_CHANGED)){
				// Display type change: the lines are emptied so that onUpdate, seeing an empty
				// list, reloads them. When no list has been loaded yet, nothing is redrawn.
				if(lyricLines != null)
					lyricLines.clear();
				else
					return;
				
				onUpdate(context, manager, appWidgetIds);
			}else
				super.onReceive(context, intent);
		}
	}

	/**
	 * Redraws from the service's current state, returning at once when the service is not running
	 * or no ids are given. Patches the cached views, building them if absent, and sets the title
	 * or no-playlist text. It then either starts a lyric load, when the list exists but is empty,
	 * or schedules the lyric updater, when the list is null or already holds lines.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		AlsongServiceBinder binder = getPlayerService(context);
		MusicElement item;
		
		if(binder == null)
			return;
		
		if(appWidgetIds == null || appWidgetIds.length <= 0)
			return;
		
		if(remoteViews == null)
			remoteViews = createRemoteViews(context);

		item = binder.service.getCurrentElement();

		// Paused shows the play drawable; playing shows the pause drawable.
		if(AlsongServiceKpop.isPaused(binder.service)){
			remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LinePlayPauseButton, R.drawable.widget_btn_play_selector);
		}else{
			remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LinePlayPauseButton, R.drawable.widget_btn_pause_selector);
		}

		if(item != null){
			if(item.sourceType.equals("Dummy")){
				remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
				remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, "");
				remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
			}else{
				String title = String.format("%s - %s", item.title, AlsongUtils.formatArtist(item.artist));
				if(title.length() > 0){
					remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineTitle, title);
				}else{
					remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineTitle, context.getApplicationContext().getString(R.string.widget_no_playlist));
					remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric1, "");
					remoteViews.setTextViewText(R.id.Alsong4By3Widget3LineLyric2, context.getApplicationContext().getString(R.string.widget_no_playlist_exe_alsong));
				}
			}
			if(lyricLines != null && lyricLines.size() == 0){
				loadLyrics(context);
			}else if(!updateScheduled){
				updateScheduled = true;
				
				if(lyricUpdater == null)
					lyricUpdater = new WidgetLyricUpdater(this);
				
				handler.removeCallbacks(lyricUpdater);
				handler.postDelayed(lyricUpdater, 0);
			}
		}
		
		if(binder != null){
			if(AlsongServiceKpop.isShuffleMode(binder.service)){
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineShuffleButton, R.drawable.widget_shuffle_touch);
			}else{
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineShuffleButton, R.drawable.widget_shuffle_normal);
			}

			switch (AlsongServiceKpop.getRepeatMode(binder.service)){
			case 0x0000:
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineRepeatButton, R.drawable.widget_repeat_none);
				break;

			case 0x0001:
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineRepeatButton, R.drawable.widget_repeat_one);
				break;

			case 0x0002:
				remoteViews.setImageViewResource(R.id.Alsong4By3Widget3LineRepeatButton, R.drawable.widget_repeat_all);
				break;
			}
		}

		for(int i=0;i<appWidgetIds.length;i++){
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}

	}


}
