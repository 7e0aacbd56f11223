/*
 * Plays one music video, chosen by the EXTRA_MOVIE_ID intent extra, in a VideoView and pauses the
 * app's music service while this screen is shown. Each resume with no saved position starts a
 * MovieInfoLoadTask, which checks streaming rights and sets the video URI. After a pause, the
 * saved position is restored through VideoView.resume and BugsVideoPreparedListener. The started
 * flag tells that listener whether the load task already started playback. On destroy, music that
 * this screen paused is toggled back on.
 */
package com.dorvira.alsongkpop.ui.bugs;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.ui.AlsongActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.views.LinePopupManager;
import com.dorvira.alsongkpop.views.PopupCategory;

public class BugsMusicVideoActivity extends AlsongActivity {	
	public static String EXTRA_MOVIE_ID = "BugsMusicVideoActivity.movie_id";
		
	// 로딩 다이얼로그
	com.afollestad.materialdialogs.c loadingDialog = null;
	
	VideoView videoView;
	String movieId         = null;
	boolean serviceStarted = false;
	/**
	 * Playback position saved in onPause. -1 means there is no position to resume, so onResume
	 * loads the video info again instead.
	 */
	int resumePosition     = -1;

	MovieInfoTask movieInfoTask     = null;
	BugsApiClient  bugsRightManager = null;
	LinePopupManager videoMessageDialog = null;
	MovieInfoLoadTask loadTask = null;
	
	@Override
	protected final void markBound() {
		super.markBound();
		refreshServiceState();
	}

	/**
	 * 앱을 종료하지 않았을 경우 실행중이던 음악은 멈춤
	 */
	private void refreshServiceState() {
		AlsongServiceBinder binder = getService();
		try {
			// serviceStarted records that this screen paused the music, so onDestroy toggles it
			// back on. Music that was already paused stays paused.
			if (!AlsongServiceKpop.isPaused(binder.service)) {
				serviceStarted = true;
				binder.service.togglePlayPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		binder.setUserPaused(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicvideo_view);
		
		movieId = getIntent().getStringExtra(EXTRA_MOVIE_ID);
		if (movieId == null) {
			finish();
		}
		
		bugsRightManager = new BugsApiClient();
		videoMessageDialog = new LinePopupManager(this, PopupCategory.MOVIE);
		videoView = (VideoView) findViewById(R.id.movie_view);
		
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.requestFocus();
		videoView.setSaveEnabled(true);
		videoView.setOnPreparedListener(new BugsVideoPreparedListener(this));
		videoView.setOnCompletionListener(new BugsVideoCompletionListener(this));
		
		loadingDialog = AlsongUtils.createProgressDialog(this, R.string.option_dialog_body);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new BugsVideoCancelListener(this));
		
		movieInfoTask = new MovieInfoTask(BugsMusicVideoActivity.this, this);
	}
	
	@Override
	protected void onDestroy() {
		videoView.clearFocus();
		videoView.stopPlayback();
		videoView = null;
		
		movieInfoTask.release();
		
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		AlsongServiceBinder binder = getService();
		try {
			if (serviceStarted && binder != null) {
				binder.service.togglePlayPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
		resumePosition = videoView.getCurrentPosition();
		// A load that is still running is cancelled and the saved position is dropped, so the next
		// onResume starts a fresh MovieInfoLoadTask.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			resumePosition = -1;
			loadTask = null;
		}
		
		AlsongServiceBinder binder = getService();
		if (binder != null) {
			binder.setUserPaused(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		if (resumePosition != -1) {
			loadingDialog.show();
			// Cleared so that BugsVideoPreparedListener starts the player itself once the resumed
			// video is prepared.
			started = false;
			videoView.resume();
		} else if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new MovieInfoLoadTask(this);
			loadTask.execute(movieId);
		}
		
		// markBound also calls refreshServiceState when binding completes. This call covers
		// resumes that happen after the service is already bound.
		if (bound) {
			refreshServiceState();
		}
	}
	
	/**
	 * Set by MovieInfoLoadTask just before it starts the video, and read by
	 * BugsVideoPreparedListener so that start is not called twice.
	 */
	boolean started = false;
}
