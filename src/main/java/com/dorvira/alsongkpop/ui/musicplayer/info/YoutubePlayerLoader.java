/*
 * On connecting to the service, sets user-paused to true, as YoutubePlayer.onResume does. This
 * covers an onResume that ran while the service was still null. It reads the service through the
 * player's lifecycleLoader field.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import android.content.Context;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.ui.ServiceConnector;

final class YoutubePlayerLoader extends ServiceConnector {
	final YoutubePlayer player;

	YoutubePlayerLoader(YoutubePlayer player, Context context) {
		super(context);
		this.player = player;
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnected() {
		AlsongServiceBinder binder = this.player.lifecycleLoader.service;
		if (binder != null) {
			binder.setUserPaused(true);
		}
	}
}
