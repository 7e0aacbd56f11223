/*
 * Abstract base for YouTube activities. When a result returns for request code 1, it calls a() on
 * the object from getYouTubePlayer, passing the youtube_key string and itself. Other request codes
 * are ignored.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import android.content.Intent;

import com.dorvira.alsongkpop.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.f;
import com.google.android.youtube.player.h;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements f {
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			getYouTubePlayer().a(getString(R.string.youtube_key), this);
		}
	}

	/**
	 * Subclasses supply the object that onActivityResult calls a() on.
	 */
	protected abstract h getYouTubePlayer();
}
