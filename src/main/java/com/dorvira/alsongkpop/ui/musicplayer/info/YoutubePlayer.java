/*
 * Plays the video named by the "url" extra in the fgYoutube fragment while bound to the playback
 * service. onCreate hands this activity to the fragment through a(). The callback a(d, boolean)
 * then stores the provider, passes videoUrl only when its boolean is false, and attaches
 * YoutubePlayerCallbacks. onResume sets the service's user-paused state to true and onPause sets
 * it to false.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.ui.ServiceConnector;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.a;
import com.google.android.youtube.player.d;
import com.google.android.youtube.player.f;

public class YoutubePlayer extends FragmentActivity implements f {
	private YouTubePlayerSupportFragment playerFragment;
	d youTubePlayer;
	ServiceConnector lifecycleLoader;

	private String videoUrl = null;

	@Override
	public void a(d provider, boolean wasResotred) {
		this.youTubePlayer = provider;

		youTubePlayer.b();

		int flag = provider.c();
		flag |= 0x00000004;

		a.a(this);
		provider.a(flag);

		if (!wasResotred) {
			provider.a(this.videoUrl);
		}

		provider.a(new YoutubePlayerCallbacks(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_player);

		String url = getIntent().getStringExtra("url");
		videoUrl = url;

		// finish does not end onCreate, so the rest still runs even with a null videoUrl.
		if (videoUrl == null) {
			finish();
		}

		// Assigned before binding because YoutubePlayerLoader.onConnected reads the service
		// through this field.
		this.lifecycleLoader = new YoutubePlayerLoader(this, this);
		this.lifecycleLoader.bindService();

		playerFragment = (YouTubePlayerSupportFragment) this.getSupportFragmentManager().findFragmentById(R.id.fgYoutube);

		playerFragment.a(getString(R.string.youtube_key), this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The service stays null until the connection is made, so pause and resume calls before
		// then skip it.
		AlsongServiceBinder binder = this.lifecycleLoader.service;
		if (binder != null) {
			binder.setUserPaused(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlsongServiceBinder binder = this.lifecycleLoader.service;
		if (binder != null) {
			binder.setUserPaused(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		((AlsongAndroid) this.getApplicationContext()).onActivityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		((AlsongAndroid) this.getApplicationContext()).onActivityStopped();
	}
}
