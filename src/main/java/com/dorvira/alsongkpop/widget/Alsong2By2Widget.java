/*
 * Drives the 2x2 home-screen player widget. It builds RemoteViews whose button intents broadcast
 * back to this same provider, and redraws the title, play/pause icon, album art and background
 * alpha. onReceive dispatches by action: the screen on/off broadcast gates every other action,
 * buttons become controller broadcasts or activity launches, and song, status and alpha broadcasts
 * redraw. Service state is read through peekService, which never starts the service; only
 * onEnabled starts it, when no binder is available. updateSong rebuilds the shared views for each
 * new song, while status and alpha updates modify the cached copy, and every change is pushed to
 * all widget ids.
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
import android.util.Log;
import android.widget.RemoteViews;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.image.AlbumArtRequest;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.ui.AlsongStartActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

/**
 * The 2x2 home-screen widget. remoteViews, currentElement, screenOn and pendingRequest are static,
 * so they outlive the receiver instance the platform creates for each broadcast. Cancelling
 * pendingRequest therefore reaches requests made by any earlier instance.
 */
public class Alsong2By2Widget extends AppWidgetProvider {
	/**
	 * Cached views used by status, alpha and onUpdate redraws; updateSong replaces them with a
	 * fresh copy, so edits made to the older copy are lost.
	 */
	private static RemoteViews remoteViews = null;
	/**
	 * Element last drawn by updateSong, compared by reference on screen-on to skip a redundant
	 * redraw.
	 */
	private static MusicElement currentElement = null;
	/**
	 * Set false by a screen-off broadcast; while false, every action except the screen on/off one
	 * is dropped.
	 */
	private static boolean screenOn = true;
	/**
	 * Set when an art request is enqueued, and cleared when it is cancelled or its art has been
	 * pushed.
	 */
	static AlbumArtRequest pendingRequest;

	/**
	 * Request codes 1 to 6 and distinct actions keep the six PendingIntents apart under
	 * FLAG_UPDATE_CURRENT. Because each intent names this class, every tap returns through
	 * onReceive. Title and album art share the BROWSE intent, and the logo has its own BROWSE2.
	 */
	public static RemoteViews createRemoteViews(Context context) {
		Log.d("2 X 2", "createRemoteViews");
		RemoteViews views = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.alsong_2by2_widget);
		SharedPreferences sp = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
		// The stored alpha is a 0 to 255 value; 255, the default when nothing is saved, draws the
		// background fully opaque.
		int alpha = sp.getInt("alphaValue2by2", 255);
		views.setInt(R.id.Alsong2By2WidgetBg, "setAlpha", alpha);

		Intent prevIntent = new Intent("com.dorvira.alsongkpop.widget.PREV"
				, Uri.EMPTY, context.getApplicationContext(), Alsong2By2Widget.class);
		PendingIntent prevPending = PendingIntent.getBroadcast(context.getApplicationContext(), 1
				, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent playPauseIntent = new Intent("com.dorvira.alsongkpop.widget.PLAYPAUSE"
				, Uri.EMPTY, context.getApplicationContext(), Alsong2By2Widget.class);
		PendingIntent playPausePending = PendingIntent.getBroadcast(context.getApplicationContext(), 2
				, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent nextIntent = new Intent("com.dorvira.alsongkpop.widget.NEXT"
				, Uri.EMPTY, context.getApplicationContext(), Alsong2By2Widget.class);
		PendingIntent nextPending = PendingIntent.getBroadcast(context.getApplicationContext(), 3
				, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent browseIntent = new Intent("com.dorvira.alsongkpop.widget.BROWSE"
				, Uri.EMPTY, context.getApplicationContext(), Alsong2By2Widget.class);
		PendingIntent browsePending = PendingIntent.getBroadcast(context.getApplicationContext(), 4
				, browseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent logoIntent = new Intent("com.dorvira.alsongkpop.widget.BROWSE2"
				, Uri.EMPTY, context.getApplicationContext(), Alsong2By2Widget.class);
		PendingIntent logoPending = PendingIntent.getBroadcast(context.getApplicationContext(), 5
				, logoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent optionIntent = new Intent("com.dorvira.alsongkpop.widget.OPTION"
				, Uri.EMPTY, context.getApplicationContext(), Alsong2By2Widget.class);
		PendingIntent optionPending = PendingIntent.getBroadcast(context.getApplicationContext(), 6
				, optionIntent, PendingIntent.FLAG_UPDATE_CURRENT);		

		views.setOnClickPendingIntent(R.id.Alsong2By2WidgetPrevButton, prevPending);
		views.setOnClickPendingIntent(R.id.Alsong2By2WidgetPlayPauseButton, playPausePending);
		views.setOnClickPendingIntent(R.id.Alsong2By2WidgetNextButton, nextPending);

		views.setOnClickPendingIntent(R.id.Alsong2By2WidgetTitle, browsePending);
		views.setOnClickPendingIntent(R.id.Alsong2By2WidgetAlbum, browsePending);
		views.setOnClickPendingIntent(R.id.Alsong2By2WidgetLogo, logoPending);
		views.setOnClickPendingIntent(R.id.Alsong2By2WidgetOption, optionPending);

		return views;
	}

	private static void resetWidgetAlpha(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// An alpha reset can arrive before any song update has built the cached views, so they are
		// created here first.
		if(remoteViews == null) {
			remoteViews = createRemoteViews(context);
		}
		SharedPreferences sp = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
		int alpha = sp.getInt("alphaValue2by2", 255);
		remoteViews.setInt(R.id.Alsong2By2WidgetBg, "setAlpha", alpha);
		Log.d("2 X 2", "onWidgetAlphaReset:" + alpha);
		for (int i = 0; i < appWidgetIds.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
	}
	
	/**
	 * Draws a new song: rebuilds the views, sets the title and, when the service is reachable, the
	 * play/pause icon and album art. A null element returns at once and leaves currentElement
	 * unchanged. A "Dummy" source type shows the no-playlist text instead of the "title - artist"
	 * line.
	 */
	private void updateSong(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds, MusicElement element) {
		Log.d("2 X 2", "onSongChanged");
		if(element == null) {
			return;
		}
		currentElement = element;
		remoteViews = createRemoteViews(context);
		String text = null;

		if(element.sourceType.equals("Dummy")) {
			text = context.getApplicationContext().getString(R.string.widget_no_playlist);
			remoteViews.setTextViewText(R.id.Alsong2By2WidgetTitle, text);
		} else {
			text = String.format("%s - %s", element.title, AlsongUtils.formatArtist(element.artist));
			if (text.length() > 0) {
				remoteViews.setTextViewText(R.id.Alsong2By2WidgetTitle, text);
			} else {
				text = context.getApplicationContext().getString(R.string.widget_no_playlist);
				remoteViews.setTextViewText(R.id.Alsong2By2WidgetTitle, text);
			}
		}
		
		// Without a binder, only the title is pushed, and the icon and art keep the defaults of
		// the freshly built layout.
		AlsongServiceBinder binder = peekAlsongService(context);
		if(binder != null) {
			// A paused service shows the play icon; a playing one shows the pause icon.
			if (AlsongServiceKpop.isPaused(binder.service)) {
				remoteViews.setImageViewResource(R.id.Alsong2By2WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
			} else {
				remoteViews.setImageViewResource(R.id.Alsong2By2WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);
			}

			AlbumArtManager manager = AlbumArtManager.instance;
			RemoteViews targetViews = remoteViews;
			// Any earlier art request is cancelled and dropped before the new song's art is
			// requested.
			if (pendingRequest != null) {
				manager.cancel(pendingRequest);
				pendingRequest = null;
			}
			if (element != null) {
				String url = element.imageUrl;
				// A null url sets the placeholder art and pushes it at once, while an empty url
				// matches neither branch and leaves the layout's default art.
				if (url == null) {
					if (targetViews == null) {
						targetViews = createRemoteViews(context);
					}
					targetViews.setImageViewResource(R.id.Alsong2By2WidgetAlbum, R.drawable.widget_none_albumart);
					for (int i = 0; i < appWidgetIds.length; i++) {
						appWidgetManager.updateAppWidget(appWidgetIds[i], targetViews);
					}
				} else if (url != null && url.length() > 0) {
					// The listener receives the same views object and the widget ids, so the art
					// it sets can be pushed later, after the title push below has already
					// happened.
					pendingRequest = AlsongUtils.loadAlbumArt(context, element, new Alsong2By2AlbumArtListener(this, appWidgetManager, context, appWidgetIds, targetViews));
					manager.enqueue(pendingRequest);
				}
			}
		}

		// This push runs whether or not art is still loading, so the title and icon appear without
		// waiting for the image.
		for (int i = 0; i < appWidgetIds.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
	}

	/**
	 * A true flag selects the play icon, the same icon updateSong picks for a paused service. The
	 * STATUS_CHANGED extra defaults to true when absent.
	 */
	private static void updateStatus(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds, boolean isPlaying) {
		Log.d("2 X 2", "onStatusChanged");
		if(remoteViews == null) {
			remoteViews = createRemoteViews(context);
		}
		if (isPlaying) {
			remoteViews.setImageViewResource(R.id.Alsong2By2WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
		} else {
			remoteViews.setImageViewResource(R.id.Alsong2By2WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);
		}

		for (int i = 0; i < appWidgetIds.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
	}
	
	private static ComponentName getComponentName(Context context) {
		return new ComponentName(context, Alsong2By2Widget.class);
	}

	private static Intent getServiceIntent(Context context) {
		return new Intent(context, AlsongServiceKpop.class);
	}

	/**
	 * Called by the art listener after the current request's art was pushed, so the request is done.
	 */
	static void finishAlbumArtUpdate(Alsong2By2Widget widget) {
		widget.pendingRequest = null;
	}

	/**
	 * peekService returns a binder only for a service that is already bound and never starts it;
	 * callers treat null as "service unavailable".
	 */
	private AlsongServiceBinder peekAlsongService(Context context) {
		return (AlsongServiceBinder) peekService(context, getServiceIntent(context));
	}
	
	@Override
	public void onDisabled(Context context) {
		Log.d("2 X 2", "onDisabled");
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) {
		Log.d("2 X 2", "onEnabled");
		super.onEnabled(context);
		
		// Marks this provider component enabled; DONT_KILL_APP keeps the running process alive
		// while the setting changes.
		int newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		int flags = PackageManager.DONT_KILL_APP;
		
		PackageManager pm = context.getApplicationContext().getPackageManager();		
		pm.setComponentEnabledSetting(getComponentName(context), newState, flags);
		AlsongServiceBinder binder = peekAlsongService(context);
		// With no reachable service, the service is started with request_song_information set to
		// true instead of drawing anything now.
		if (binder == null) {
			Log.d("2 X 2", "onEnabled-1");
			Intent intent = getServiceIntent(context)
					.putExtra("request_song_information", true);
			context.startService(intent);
		} else {
			// When the service is reachable, its current song is drawn immediately through the
			// same path as a song-change broadcast.
			Log.d("2 X 2", "onEnabled-2");
			ComponentName componentName = getComponentName(context);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
			MusicElement element = binder.service.getCurrentElement();
			updateSong(context, appWidgetManager, appWidgetIds, element);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("2 X 2", action);
		// The base class dispatches the platform's widget actions, such as the update broadcast,
		// to onUpdate and the other callbacks before the custom actions below are checked.
		super.onReceive(context, intent);
		
		ComponentName componentName = getComponentName(context);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
		for(int widgetId: appWidgetIds) {
			Log.d("2 X 2", "appWidgetId : " + widgetId);
		}
		// With no widget of this provider placed, none of the custom actions are handled.
		if (appWidgetIds == null || appWidgetIds.length == 0) {
			super.onReceive(context, intent);
		} else {
			// When the screen turns on, the service's current element is compared by reference
			// with the last one drawn, and only a different one is redrawn. A status change missed
			// while the screen was off is not replayed unless the song also changed.
			if (action.equals("com.dorvira.alsongkpop.ALSONG_SCREEN_ON_OFF")) {
				screenOn = intent.getBooleanExtra("extra_screen_on_off", true);
				if(screenOn) {
					AlsongServiceBinder binder = peekAlsongService(context);
					if (binder != null) {
						MusicElement element = binder.service.getCurrentElement();
						if (element != null && currentElement != element) {
							updateSong(context, appWidgetManager, appWidgetIds, element);
						}
					}
				}
			} else if (screenOn){
				if(action.equals("com.dorvira.alsongkpop.widget.PLAYPAUSE")
						|| action.equals("com.dorvira.alsongkpop.widget.BROWSE")
						|| action.equals("com.dorvira.alsongkpop.widget.BROWSE2")
						|| action.equals("com.dorvira.alsongkpop.widget.PREV")
						|| action.equals("com.dorvira.alsongkpop.widget.NEXT")
						|| action.equals("com.dorvira.alsongkpop.widget.OPTION")) {
					Log.d("2 X 2", "onButtonClick");
					// The three transport buttons become one controller broadcast whose keycode
					// extra names the button: 3 for PLAYPAUSE, 8 for PREV and 4 for NEXT.
					if(action.equals("com.dorvira.alsongkpop.widget.PLAYPAUSE")) {
						Intent i = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
						i.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 3);
						context.getApplicationContext().sendBroadcast(i);
					} else if(action.equals("com.dorvira.alsongkpop.widget.PREV")) {
						Intent i = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
						i.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 8);
						context.getApplicationContext().sendBroadcast(i);
					} else if(action.equals("com.dorvira.alsongkpop.widget.NEXT")) {
						Intent i = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
						i.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 4);
						context.getApplicationContext().sendBroadcast(i);
					} else if(action.equals("com.dorvira.alsongkpop.widget.OPTION")) {
						Log.d("2 X 2", "onWidgetOptionView");
						Intent i = new Intent(context.getApplicationContext(), WidgetOptionActivity.class);
			            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 5, i, PendingIntent.FLAG_UPDATE_CURRENT);
						try {
							// commit writes synchronously, so widgetSize is already stored as 22
							// when the option activity is launched.
							SharedPreferences sp = context.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
				            editor.putInt("widgetSize", 22);
				            editor.commit();
				            
			                pendingIntent.send();
			            } catch (PendingIntent.CanceledException e) {
			                e.printStackTrace();
			            }
					} else if(action.equals("com.dorvira.alsongkpop.widget.BROWSE")) {
						// With a reachable service, a non-empty playlist opens the player and logs
						// a widget-touch event, and an empty one opens the start screen. Without a
						// binder, the tap does nothing.
						AlsongServiceBinder binder = peekAlsongService(context);
						if(binder != null) {
							if(binder.service.getPlaylistSize() > 0) {
								Intent i = new Intent(context.getApplicationContext(), MusicPlayerActivity.class);
					            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
								i.putExtra("isFromAlsongHome", true);
								PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 5, i, PendingIntent.FLAG_UPDATE_CURRENT);
								try {
					                pendingIntent.send();
					            } catch (PendingIntent.CanceledException e) {
					                e.printStackTrace();
					            }
							
								AlsongAndroid alsongKpop = (AlsongAndroid)context.getApplicationContext();
								alsongKpop.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Widget", "2*2Widget_Touch");
							} else {
								Intent i = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
					            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
								PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 5, i, PendingIntent.FLAG_UPDATE_CURRENT);
								try {
					                pendingIntent.send();
					            } catch (PendingIntent.CanceledException e) {
					                e.printStackTrace();
					            }
							}
						}
					} else if(action.equals("com.dorvira.alsongkpop.widget.BROWSE2")) {
						// The logo always opens the start screen, whatever the playlist holds.
						Intent i = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
			            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 5, i, PendingIntent.FLAG_UPDATE_CURRENT);
						try {
			                pendingIntent.send();
			            } catch (PendingIntent.CanceledException e) {
			                e.printStackTrace();
			            }
					}
				} else if(action.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")) {
					// The new song arrives as a parcelable extra; if it is missing, updateSong
					// returns without drawing.
					MusicElement element = (MusicElement) intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
					updateSong(context, appWidgetManager, appWidgetIds, element);
				} else if(action.equals("com.dorvira.alsongkpop.STATUS_CHANGED")) {
					boolean isPlaying = intent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true);
					updateStatus(context, appWidgetManager, appWidgetIds, isPlaying);
				} else if(action.equals("com.dorvira.alsongkpop.ALSONG_WIDGET_ALPHA_RESET")) {					
					resetWidgetAlpha(context, appWidgetManager, appWidgetIds);
				} else {
					// Actions not handled above go back to the base class.
					super.onReceive(context, intent);
				}
			}
		}
	}

	/**
	 * Redraws the icon and title from the cached views; album art is not touched here. Nothing is
	 * drawn when there are no ids or the service is unreachable.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("2 X 2", "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		if(appWidgetIds == null || appWidgetIds.length <= 0) {
			return;
		}
		AlsongServiceBinder binder = peekAlsongService(context);
		if (binder == null) {
			return;
		}

		if(remoteViews == null) {
			remoteViews = createRemoteViews(context);
		}

		MusicElement element = null;
		if(binder != null) {
			element = binder.service.getCurrentElement();
		}

		boolean isPlaying = true;
		if(binder != null) {
			// The paused state is stored in isPlaying, so true selects the play icon, consistent
			// with updateSong.
			isPlaying = AlsongServiceKpop.isPaused(binder.service);
		}
		if (isPlaying) {
			remoteViews.setImageViewResource(R.id.Alsong2By2WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
		} else {
			remoteViews.setImageViewResource(R.id.Alsong2By2WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);
		}

		String text = null;
		// A null element leaves whatever title the cached views already hold.
		if(element != null) {
			if(element.sourceType.equals("Dummy")) {
				text = context.getApplicationContext().getString(R.string.widget_no_playlist);
				remoteViews.setTextViewText(R.id.Alsong2By2WidgetTitle, text);
			} else {
				text = String.format("%s - %s", element.title, AlsongUtils.formatArtist(element.artist));
				if (text.length() > 0) {
					remoteViews.setTextViewText(R.id.Alsong2By2WidgetTitle, text);
				} else {
					text = context.getApplicationContext().getString(R.string.widget_no_playlist);
					remoteViews.setTextViewText(R.id.Alsong2By2WidgetTitle, text);
				}
			}
		}
		
		// The same views object is pushed to every placed widget, so all 2x2 instances show
		// identical content.
		for (int i = 0; i < appWidgetIds.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
	}
}
