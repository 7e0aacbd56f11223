/*
 * Callbacks given to the provider: a() closes the YoutubePlayer activity and b() calls a() on its
 * stored provider.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import com.google.android.youtube.player.g;

final class YoutubePlayerCallbacks implements g {
	final YoutubePlayer player;

	YoutubePlayerCallbacks(YoutubePlayer player) {
		this.player = player;
	}

	@Override
	public void a() {
		this.player.finish();
	}

	@Override
	public void b() {
		this.player.youTubePlayer.a();
	}
}
