package com.dorvira.alsongkpop.ui.playlist;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.Callback;
import com.dorvira.alsongkpop.ui.ServiceConnector;
import com.dorvira.alsongkpop.ui.local.AbstractNavigateGroup;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

/**
 * Base of the playlist screens shown inside NavigatePlaylistGroup. It keeps a binding to the
 * playback service for playSongs, applies the skin when it changed since the last resume, and
 * while resumed it listens for the sort broadcast the tab shell's Sort menu sends, so only the
 * screen in front opens its sort dialog. A media database change reaches it as onFinished, which
 * reloads the screen.
 */
public abstract class AbstractPlaylistActivity extends Activity implements Callback {
	static final String ACTION_SORT = "com.dorvira.alsongkpop.ui.playlist.AbstractPlaylistActivity.SORT";

	private ServiceConnector serviceHolder;
	private PlaylistSortReceiver sortReceiver;
	/**
	 * Starts at -1 so the first onResume applies the current skin.
	 */
	private int themeId = -1;

	protected abstract void showSortDialog();

	/**
	 * Themes the loading view both playlist layouts hold; subclasses theme their own views after
	 * calling this.
	 */
	protected void applyTheme(SkinManager manager) {
		View loadingView = findViewById(R.id.TabLoadingView);
		if (loadingView != null) {
			AlsongUtils.setBackground(loadingView, manager.getDrawable(0));
			ImageView icon = (ImageView) loadingView.findViewById(R.id.iconLoading);
			if (icon != null) {
				icon.setImageDrawable(manager.getDrawable(17));
			}
		}
	}

	/**
	 * Redraws the screen with the current skin; subclasses reload their content after calling this.
	 */
	public void reload() {
		SkinManager manager = SkinManager.getInstance();
		themeId = manager.skinId;
		applyTheme(manager);
	}

	/**
	 * Hands the list to the service and opens the player on the chosen song. Nothing happens until
	 * the service is bound.
	 */
	public void playSongs(MusicElement element, ArrayList songs) {
		AlsongServiceBinder binder = serviceHolder.service;
		if (binder != null) {
			binder.setPlaylist(songs);
			Intent intent = new Intent(getParent() != null ? getParent() : this, MusicPlayerActivity.class);
			intent.putExtra("isFromAlsongHome", false);
			intent.putExtra("track_id", element.trackId);
			startActivity(intent);
		}
	}

	@Override
	public final void onFinished() {
		reload();
	}

	@Override
	public void onBackPressed() {
		// The navigation group owns the stack of playlist screens and never finishes its root.
		AbstractNavigateGroup parent = (AbstractNavigateGroup) getParent();
		if (parent != null) {
			parent.onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound on the application context here and unbound in onDestroy.
		serviceHolder = new ServiceConnector(getApplicationContext());
		serviceHolder.bindService();
		sortReceiver = new PlaylistSortReceiver(this, (byte) 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sortReceiver.unregister();
		serviceHolder.unbindService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sortReceiver.unregister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SkinManager manager = SkinManager.getInstance();
		if (themeId != manager.skinId) {
			themeId = manager.skinId;
			applyTheme(manager);
		}
		if (!sortReceiver.registered) {
			registerReceiver(sortReceiver, new IntentFilter(ACTION_SORT));
			sortReceiver.registered = true;
		}
	}
}
