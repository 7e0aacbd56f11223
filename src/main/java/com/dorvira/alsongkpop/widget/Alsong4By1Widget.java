/*
 * Drives a 4x1 home-screen music widget: it draws the current song's title, artist, album art,
 * play/pause, shuffle and repeat state from the running player service, and turns button taps back
 * into broadcasts or activity launches. Every tap is a broadcast PendingIntent aimed back at this
 * class, so taps arrive in onReceive together with the service's own song, state and mode
 * broadcasts. onReceive routes each action to one of the update methods, and each of those writes
 * into a static RemoteViews that is pushed to every placed widget id. The static fields (cached
 * views, screen flag, last song, pending art request) are shared across receiver instances, since
 * the system creates a new instance per broadcast. While the screen-off flag is set, nearly every
 * broadcast is dropped until the screen comes back on.
 */
package com.dorvira.alsongkpop.widget;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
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
import com.dorvira.alsongkpop.utils.LogUtil;
import com.dorvira.alsongkpop.wrapper.MusicElement;

/** 현재 플레이 중인 노래에 대한 정보를 라디오폰처럼 보여줌 */
public class Alsong4By1Widget extends AppWidgetProvider {
	/**
	 * Shared view set that every update method edits and pushes. It is null until first needed.
	 * updateWithElement replaces it with a fresh copy, while the other updates modify it in place
	 * so earlier title and icon settings are kept.
	 */
	private static RemoteViews cachedViews = null;
	/**
	 * Set from the screen on/off broadcast; while false, onReceive returns before handling any
	 * other action.
	 */
	private static boolean screenOn = true;
	/**
	 * Song last passed to updateWithElement. It is compared by reference on screen-on to skip a
	 * rebuild when the service still reports the same object.
	 */
	private static MusicElement lastElement = null;

	/**
	 * Static so it is shared by every receiver instance.
	 */
	static AlbumArtRequest pendingRequest;

	// 버튼에 따른 이벤트 등록
	public static RemoteViews createViews(Context ctx) {
		// Builds a fresh view set from the layout, applies the saved background alpha and wires
		// each control to a broadcast PendingIntent that comes back to this receiver with its own
		// action. Title and album art share the BROWSE intent.
		RemoteViews views = new RemoteViews(ctx.getApplicationContext().getPackageName(),
				R.layout.alsong_4by1_widget);
		SharedPreferences pref = ctx.getSharedPreferences("Alsong",Context.MODE_PRIVATE);
		// A missing preference falls back to 0xff (255), the fully opaque end of setAlpha's 0..255
		// range.
		int alphaValue = pref.getInt("alphaValue4by1", 0xff);
		views.setInt(R.id.Alsong4By1WidgetBg, "setAlpha",alphaValue);
		Intent iPrev = new Intent("com.dorvira.alsongkpop.widget.PREV", Uri.EMPTY, ctx.getApplicationContext(),
				Alsong4By1Widget.class);
		PendingIntent popPrev = PendingIntent.getBroadcast(ctx.getApplicationContext(), 1, iPrev,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent iPlay = new Intent("com.dorvira.alsongkpop.widget.PLAYPAUSE", Uri.EMPTY, ctx.getApplicationContext(),
				Alsong4By1Widget.class);
		PendingIntent popPlay = PendingIntent.getBroadcast(ctx.getApplicationContext(), 2, iPlay,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent iNext = new Intent("com.dorvira.alsongkpop.widget.NEXT", Uri.EMPTY, ctx.getApplicationContext(),
				Alsong4By1Widget.class);
		PendingIntent popNext = PendingIntent.getBroadcast(ctx.getApplicationContext(), 3, iNext,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent iBrowse = new Intent("com.dorvira.alsongkpop.widget.BROWSE", Uri.EMPTY, ctx.getApplicationContext(),
				Alsong4By1Widget.class);
		PendingIntent popBrowse = PendingIntent.getBroadcast(ctx.getApplicationContext(), 4, iBrowse,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent iLogo = new Intent("com.dorvira.alsongkpop.widget.BROWSE2", Uri.EMPTY, ctx.getApplicationContext(),
				Alsong4By1Widget.class);
		PendingIntent popLogo = PendingIntent.getBroadcast(ctx.getApplicationContext(), 5, iLogo,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent iRepeat = new Intent("com.dorvira.alsongkpop.widget.REPEAT", Uri.EMPTY, ctx.getApplicationContext(),
				Alsong4By1Widget.class);
		PendingIntent popRepeat = PendingIntent.getBroadcast(ctx.getApplicationContext(), 6, iRepeat,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent iShuffle = new Intent("com.dorvira.alsongkpop.widget.SHUFFLE", Uri.EMPTY, ctx.getApplicationContext(),
				Alsong4By1Widget.class);
		PendingIntent popShuffle = PendingIntent.getBroadcast(ctx.getApplicationContext(), 7, iShuffle,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent iOpt = new Intent("com.dorvira.alsongkpop.widget.OPTION", Uri.EMPTY, ctx.getApplicationContext(),
				Alsong4By1Widget.class);
		PendingIntent popOpt = PendingIntent.getBroadcast(ctx.getApplicationContext(), 6, iOpt,
				PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.Alsong4By1WidgetPrevButton, popPrev);
		views.setOnClickPendingIntent(R.id.Alsong4By1WidgetPlayPauseButton, popPlay);
		views.setOnClickPendingIntent(R.id.Alsong4By1WidgetNextButton, popNext);
		views.setOnClickPendingIntent(R.id.Alsong4By1WidgetTitle, popBrowse);
		views.setOnClickPendingIntent(R.id.Alsong4By1WidgetAlbum, popBrowse);
		views.setOnClickPendingIntent(R.id.Alsong4By1WidgetLogo, popLogo);
		views.setOnClickPendingIntent(R.id.Alsong4By1WidgetRepeatButton, popRepeat);
		views.setOnClickPendingIntent(R.id.Alsong4By1WidgetShuffleButton, popShuffle);
		views.setOnClickPendingIntent(R.id.Alsong4By1WidgetOption, popOpt);

		return views;
	}
	//투명도 바꿈
	private static void updateAlpha(Context ctx,AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Reuses the cached views rather than rebuilding them, so the current title, art and icons
		// survive and only the background alpha changes.
		if(cachedViews==null)
			cachedViews = createViews(ctx);
		SharedPreferences pref = ctx.getSharedPreferences("Alsong",Context.MODE_PRIVATE);
		int alphaValue = pref.getInt("alphaValue4by1", 0xff);
		cachedViews.setInt(R.id.Alsong4By1WidgetBg, "setAlpha",alphaValue);		
		// The same view set is pushed to every placed instance of this widget, so they all look
		// identical.
		for (int i = 0; i < appWidgetIds.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], cachedViews);
		}
	}

	//노래가 다음 곡으로 넘어 갔을때 뒤에 이미지 바꿈
	private void updateWithElement(Context ctx,		AppWidgetManager appWidgetManager, int[] appWidgetIds, MusicElement item) {
		// A null song, for example a song-changed broadcast without the item extra, only logs and
		// leaves the widgets as they are.
		if(item == null) {
			LogUtil.debug("item null");
		}else{
			lastElement = item;

			// Rebuilt from scratch on each song change, so nothing from the previous song carries
			// over; controls not set below show the layout defaults.
			cachedViews = createViews(ctx);
			//재생목록이 있으면 제목과 가수이름을 보여주고
			if(!item.sourceType.equals("Dummy")) {
				// For example, title "A" with an artist that formats to "B" gives "A - B".
				String temp = String.format("%s - %s", item.title, AlsongUtils.formatArtist(item.artist));
                if (temp.length() > 0)
                    cachedViews.setTextViewText(R.id.Alsong4By1WidgetTitle, temp);
				else
					cachedViews.setTextViewText(R.id.Alsong4By1WidgetTitle, ctx.getApplicationContext().getString(R.string.widget_no_playlist));
			}//없으면 no_playlist를 보여줌
			else {
				cachedViews.setTextViewText(R.id.Alsong4By1WidgetTitle, ctx.getApplicationContext().getString(R.string.widget_no_playlist));
			}
			//서비스바인더
			AlsongServiceBinder plater = getPlayerService(ctx);
			if(plater!=null){
				//서비스바인더 체크 
				if(AlsongServiceKpop.isPaused(plater.service))
					cachedViews.setImageViewResource(R.id.Alsong4By1WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
				else
					cachedViews.setImageViewResource(R.id.Alsong4By1WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);

				//albumArtManager는 싱글톤이다
				AlbumArtManager albumArtManager = AlbumArtManager.instance;
				//이미지 뷰
				RemoteViews widgetViews = cachedViews;
				//요청이 들어오면 캔슬시킨 다음 널값으로 처리 null
				if (pendingRequest != null) {
					// Any outstanding art request is cancelled and forgotten before a new one may
					// be queued, so pendingRequest tracks at most one request.
					albumArtManager.cancel(pendingRequest);
					pendingRequest = null;
				}
				if(item != null)
				{
					// 앨범 자켓이 없을때
					if(item.imageUrl == null)
					{
						// widgetViews is cachedViews, which was just rebuilt, so this fallback
						// does not run on this path.
						if(widgetViews == null)
							widgetViews = createViews(ctx);
						// With no image URL the placeholder art is set and pushed right away. An
						// empty but non-null URL matches neither branch and keeps the layout's
						// default image.
						widgetViews.setImageViewResource(R.id.Alsong4By1WidgetAlbum, R.drawable.widget_none_albumart); 
						for (int i = 0; i < appWidgetIds.length; i++) {
							appWidgetManager.updateAppWidget(appWidgetIds[i], widgetViews);
						}
					}
					else
						//앨범 이미지
						if(item.imageUrl != null && item.imageUrl.length() > 0) { 
							//이미지 크기 변환					
							int size = ctx.getResources().getDimensionPixelSize(R.dimen.size_widget_4x1_albumart);
							//큐에 넣어줌
							pendingRequest = AlsongUtils.loadAlbumArt(ctx, item, size, size, new Alsong4By1AlbumArtListener(this, appWidgetManager, ctx, appWidgetIds, widgetViews));
							albumArtManager.enqueue(pendingRequest);
						}
				}
				if (AlsongServiceKpop.isShuffleMode(plater.service) )
				{
					cachedViews.setImageViewResource(R.id.Alsong4By1WidgetShuffleButton, R.drawable.widget_shuffle_touch);
				}
				else
				{
					cachedViews.setImageViewResource(R.id.Alsong4By1WidgetShuffleButton, R.drawable.widget_shuffle_normal);
				}	
				// Repeat modes 0, 1 and 2 map to the none, one and all icons. Any other value
				// leaves the layout's default icon, since the views were just rebuilt.
				switch(AlsongServiceKpop.getRepeatMode(plater.service))
				{
				case 0 : 
					cachedViews.setImageViewResource(R.id.Alsong4By1WidgetRepeatButton, R.drawable.widget_repeat_none); 
					break;
				case 1 :
					cachedViews.setImageViewResource(R.id.Alsong4By1WidgetRepeatButton, R.drawable.widget_repeat_one); 
					break;
				case 2 : 
					cachedViews.setImageViewResource(R.id.Alsong4By1WidgetRepeatButton, R.drawable.widget_repeat_all); 
					break;
				}
			}
			// The push happens even when the service is absent, so the new title still shows.
			for (int i = 0; i < appWidgetIds.length; i++) {
				appWidgetManager.updateAppWidget(appWidgetIds[i], cachedViews);
			}
		}
	}

	//재생 상태가 바뀌었을때 버튼 갱신
	private void updatePlayState(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean playing) {
		// Edits the cached views in place, so the title and art already shown stay unchanged.
		if(cachedViews==null)
			cachedViews = createViews(ctx);

		// The icon follows only the flag passed in from the broadcast; it does not check the
		// service.
		if(playing) {
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
		}
		else {
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);
		}
		//서비스 바인더
		AlsongServiceBinder plater = getPlayerService(ctx);
		//셔플 상태인지 확인 
		if(plater!=null){
		if(AlsongServiceKpop.isShuffleMode(plater.service) )
		{
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetShuffleButton, R.drawable.widget_shuffle_touch);
		}
		else
		{
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetShuffleButton, R.drawable.widget_shuffle_normal);
		}	
		//각 상태 체크 
		switch(AlsongServiceKpop.getRepeatMode(plater.service))
		{
		case 0 : 
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetRepeatButton, R.drawable.widget_repeat_none); 
			break;
		case 1 :
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetRepeatButton, R.drawable.widget_repeat_one); 
			break;
		case 2 : 
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetRepeatButton, R.drawable.widget_repeat_all); 
			break;
		}
		}
		// The pushed views carry the new play icon even when the service could not be reached.
		for (int i = 0; i < appWidgetIds.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetIds[i], cachedViews);
		}
	}

	private static ComponentName getComponentName(Context ctx) {
		return new ComponentName(ctx, Alsong4By1Widget.class);
	}

	private static Intent createServiceIntent(Context ctx) {
		return new Intent(ctx, AlsongServiceKpop.class);
	}

	/**
	 * Called by the art listener after the current request's art was pushed, so the request is done.
	 */
	static void finishAlbumArtUpdate(Alsong4By1Widget widget) {
		// Clears the shared static request through the widget reference, so the next song change
		// has nothing left to cancel.
		widget.pendingRequest = null;
	}

	private AlsongServiceBinder getPlayerService(Context ctx) {
		// Returns null whenever the service is not already running.
		return (AlsongServiceBinder)peekService(ctx, createServiceIntent(ctx));
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		PackageManager pm = context.getPackageManager();
		// Explicitly enables this receiver component, keeping the app process alive while doing
		// so.
		pm.setComponentEnabledSetting(getComponentName(context),PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
		AlsongServiceBinder player = getPlayerService(context);

		// With no running service, the service is started with request_song_information set to
		// true, and nothing is drawn here.
		if(player == null) {
			Intent intent = createServiceIntent(context);
			intent.putExtra("request_song_information", true);
			context.startService(intent);
		} else {
			MusicElement item = player.service.getCurrentElement();
			//app Widget 매니저
			AppWidgetManager wm = AppWidgetManager.getInstance(context);
			ComponentName cn = getComponentName(context);
			// Only ids of this provider class are updated, not those of other widget sizes.
			int[] widget4by1Ids = wm.getAppWidgetIds(cn);
			//현재 노래 정보로 변환 
			updateWithElement(context, wm, widget4by1Ids, item);
		}
	}
	//알송 서비스나 다른 서비스등 위젯을 사용하는 어플리케이션에서 보낸 방송 수신
	//메시지와 데이터는 인텐트를 기반으로 한다 
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("4 X 1", "onReceive : " + action);
		//이름
		ComponentName cn = getComponentName(context);
		AppWidgetManager wm = AppWidgetManager.getInstance(context);
		int[] ids = wm.getAppWidgetIds(cn);
		// With no placed 4x1 widgets, every custom action is ignored and only the base class
		// handles the intent.
		if(null == ids || 0 == ids.length) {
			super.onReceive(context, intent);
			return;
		}
		//스크린 
		else if (action.equals("com.dorvira.alsongkpop.ALSONG_SCREEN_ON_OFF")) {
			// If the extra is missing, the screen is treated as on.
			screenOn = intent.getBooleanExtra("extra_screen_on_off", true);
			if(screenOn) {
				//플레이어 서비스 
				AlsongServiceBinder player = getPlayerService(context);
				//플레이어 서비스가 가능할때 가져와서 바로 바꾼다.
				if(player != null) {
					MusicElement curItem = player.service.getCurrentElement();
					// A reference compare: the widget is redrawn only when the service reports a
					// different element object than the one last drawn.
					if(curItem != null && lastElement != curItem) 
						updateWithElement(context, wm, ids, curItem);
				}
			}
			// Screen on/off broadcasts always end here, whether or not a redraw happened.
			return;
		}
		//화면이 꺼졌다면 
		if(screenOn == false) 			//doesn't update in sleep mode 
			return;
		//재생, 이전, 다음, 옵션, 반복, 셔플, 탐색 사용 할때 
		if(action.equals("com.dorvira.alsongkpop.widget.PLAYPAUSE")
				|| action.equals("com.dorvira.alsongkpop.widget.PREV")
				|| action.equals("com.dorvira.alsongkpop.widget.NEXT")
				|| action.equals("com.dorvira.alsongkpop.widget.BROWSE")				
				|| action.equals("com.dorvira.alsongkpop.widget.BROWSE2")
				|| action.equals("com.dorvira.alsongkpop.widget.OPTION")
				|| action.equals("com.dorvira.alsongkpop.widget.REPEAT")
				|| action.equals("com.dorvira.alsongkpop.widget.SHUFFLE")) {
			if (action.equals("com.dorvira.alsongkpop.widget.PLAYPAUSE")) {
				// Play/pause, previous and next all send the same controller action; only the
				// integer keycode extra differs (3, 8 and 4 here). The broadcast's receiver
				// decides what each code does.
				Intent keyIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
				//사용자가 버튼을 눌렀을때  			
				keyIntent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 3);
				context.getApplicationContext().sendBroadcast(keyIntent);
			} 
			else if (action.equals("com.dorvira.alsongkpop.widget.PREV")) {
				Intent keyIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");  			
				keyIntent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 8);
				context.getApplicationContext().sendBroadcast(keyIntent);
			} 
			else if (action.equals("com.dorvira.alsongkpop.widget.NEXT")) {
				Intent keyIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");  			
				keyIntent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 4);
				context.getApplicationContext().sendBroadcast(keyIntent);
			} 
			else if (action.equals("com.dorvira.alsongkpop.widget.REPEAT")) {
				// The extra's key and value are both the action string itself. The widget icon is
				// not changed here; it is redrawn when a REPEAT_MODE_CHANGED or
				// SHUFFLE_MODE_CHANGED broadcast reaches the branch below.
				Intent repeatIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE");
				repeatIntent.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_REPEAT_MODE");
				context.getApplicationContext().sendBroadcast(repeatIntent);
			}
			else if (action.equals("com.dorvira.alsongkpop.widget.SHUFFLE")) {
				Intent shuffleIntent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE");
				shuffleIntent.putExtra("com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE", "com.dorvira.alsongkpop.ALSONG_CONTROLLER_CHANGE_SHUFFLE_MODE");
				context.getApplicationContext().sendBroadcast(shuffleIntent);
			}
			else if (action.equals("com.dorvira.alsongkpop.widget.OPTION")) {
				Intent optionIntent = new Intent(context.getApplicationContext(), WidgetOptionActivity.class);
				optionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
						Intent.FLAG_ACTIVITY_SINGLE_TOP | 
						Intent.FLAG_ACTIVITY_CLEAR_TOP );
				// The option screen is started by creating and immediately sending an activity
				// PendingIntent.
				PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 5, optionIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					SharedPreferences pref = context.getSharedPreferences("Alsong",Context.MODE_PRIVATE);	
					SharedPreferences.Editor editor = pref.edit();
					// commit() writes the value synchronously, so it is stored before send()
					// launches the activity.
					editor.putInt("widgetSize", 41);				
					editor.commit();
					pi.send();
				} catch (CanceledException e) {
					e.printStackTrace();
				} 

			}
			else if (action.equals("com.dorvira.alsongkpop.widget.BROWSE")) {				
				// If the service is not running, a title or art tap does nothing.
				AlsongServiceBinder pb = getPlayerService(context);
				if(pb != null)
				{
					// A non-empty playlist opens the player screen and records an analytics event.
					// An empty one opens the start activity instead.
					if (pb.service.getPlaylistSize() > 0) {
						Intent in = new Intent(context.getApplicationContext(), MusicPlayerActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
								Intent.FLAG_ACTIVITY_SINGLE_TOP | 
								Intent.FLAG_ACTIVITY_CLEAR_TOP );
						in.putExtra("isFromAlsongHome",true);
						// Several branches share request code 5 with FLAG_UPDATE_CURRENT. Each
						// intent is sent right after it is created, so the latest extras are the
						// ones delivered.
						PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 5, in,
								PendingIntent.FLAG_UPDATE_CURRENT);
						try {
							pi.send();
						} catch (CanceledException e) {
							e.printStackTrace();
						}
						AlsongAndroid album = (AlsongAndroid) context.getApplicationContext();
						album.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_Widget", "4*1Widget_Touch");
					} else {
						Intent in = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
								Intent.FLAG_ACTIVITY_CLEAR_TOP );
						PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 5, in,
								PendingIntent.FLAG_UPDATE_CURRENT);
						try {
							pi.send();
						} catch (CanceledException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else if(action.equals("com.dorvira.alsongkpop.widget.BROWSE2") ) {
				// The logo always opens the start activity, whatever the playlist holds.
				Intent in = new Intent(context.getApplicationContext(), AlsongStartActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | 
						Intent.FLAG_ACTIVITY_CLEAR_TOP );
				PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 5, in,
						PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					pi.send();
				} catch (CanceledException e) {
					e.printStackTrace();
				}	     	
			}
		}
		else if ( action.equals("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM") ) {
			// May yield null if the extra is absent; updateWithElement then only logs.
			MusicElement item = intent.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM");
			updateWithElement(context, wm, ids, item);
		} 
		
		//app Widget이 특정 방송으로 부터 state 를 받을때 
		else if(action.equals("com.dorvira.alsongkpop.STATUS_CHANGED")) {
			// If the extra is missing, the state is treated as playing.
			boolean playing = intent.getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", true);
			updatePlayState(context, wm, ids, playing);
		} 
		//반복, 셔플 모드가 바뀔때 
		else if(action.equals("com.dorvira.alsongkpop.ALSONG_REPEAT_MODE_CHANGED") || action.equals("com.dorvira.alsongkpop.ALSONG_SHUFFLE_MODE_CHANGED")) {
			// Both mode changes use the full redraw in onUpdate, which reads shuffle and repeat
			// from the service.
			onUpdate(context, wm, ids);
		}
		//alphaValue 제어를 위해 사용
		else if(action.equals("com.dorvira.alsongkpop.ALSONG_WIDGET_ALPHA_RESET"))	{
			// Called after the option screen changes the saved alpha, so it is applied without a
			// full redraw.
			updateAlpha(context,wm,ids);
		}
		else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context ctx, AppWidgetManager appWidgetManager,int[] appWidgetIds) {

		// Periodic and mode-change updates need the running service. Without it they return and
		// the widgets keep their previous look.
		super.onUpdate(ctx, appWidgetManager, appWidgetIds);
		//서비스 바인더 
		AlsongServiceBinder player = getPlayerService(ctx);
		//플레이어가 없거나 가능하지 않을때 
		if(player == null){
			return;
		}
		if(appWidgetIds == null || appWidgetIds.length <= 0)
			return;

		// Only refreshes text and icons in the cached views. Album art is not requested here, so
		// whatever art the cached views already hold stays.
		if(cachedViews == null)
			cachedViews = createViews(ctx);

		MusicElement element = null;
		if(player != null) {
			//요청에 따라 객체를 가져온다 
			element = player.service.getCurrentElement();
		}

		boolean isPlaying = false;
		if(player != null) {
			// Holds the service's paused flag: true selects the play icon, false the pause icon.
			isPlaying = AlsongServiceKpop.isPaused(player.service);
		}
		if( isPlaying)
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetPlayPauseButton, R.drawable.widget_btn_play_selector);
		else
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetPlayPauseButton, R.drawable.widget_btn_pause_selector);

		// With no current element, the title already held in the cached views is left as it is.
		if(element != null) {
			//더미가 아닐때 
			if(!element.sourceType.equals("Dummy")) {
				//제목과 가수 이름
				String temp = String.format("%s - %s", element.title, AlsongUtils.formatArtist(element.artist));

				if(temp.length() > 0)
					//4x1 위젯 타이틀을 바꾼다. 
					cachedViews.setTextViewText(R.id.Alsong4By1WidgetTitle, temp);
				else
					cachedViews.setTextViewText(R.id.Alsong4By1WidgetTitle, ctx.getApplicationContext().getString(R.string.widget_no_playlist));
			} 
			else
				cachedViews.setTextViewText(R.id.Alsong4By1WidgetTitle, ctx.getApplicationContext().getString(R.string.widget_no_playlist));
		}
		//셔플 상태 체크
		if ( AlsongServiceKpop.isShuffleMode(player.service) )
		{
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetShuffleButton, R.drawable.widget_shuffle_touch);
		}
		else
		{
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetShuffleButton, R.drawable.widget_shuffle_normal);
		}	
		//반복 상태 검색
		switch(AlsongServiceKpop.getRepeatMode(player.service))
		{
		// Same 0/1/2 repeat mapping as in updateWithElement. An unknown value keeps the icon
		// already in the cached views.
		case 0 : 
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetRepeatButton, R.drawable.widget_repeat_none); 
			break;
		case 1 :
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetRepeatButton, R.drawable.widget_repeat_one); 
			break;
		case 2 : 
			cachedViews.setImageViewResource(R.id.Alsong4By1WidgetRepeatButton, R.drawable.widget_repeat_all); 
			break;
		}

		// Pushes to exactly the ids passed in. When called from onReceive, these are all placed
		// 4x1 widgets.
		for (int i = 0; i < appWidgetIds.length; i++) 
		{			
			appWidgetManager.updateAppWidget(appWidgetIds[i], cachedViews);			
		}
	}	
}
