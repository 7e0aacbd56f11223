/*
 * Hosts the settings screens in the R.id.content container, under a toolbar and an ad banner.
 * onCreate picks the first fragment from the goFragment intent extra; otherwise it shows
 * SettingFragment with this activity as each of its controllers. refresh opens the version screen.
 * resume, stop and release push a login or notice fragment onto the back stack, and onBackPressed
 * restores the toolbar and banner before popping.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.views.callback.CompletionCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingMainActivity
		extends FragmentActivity
		implements SettingRefreshable, Resumable, SettingMarker, Stoppable, Releasable, CompletionCallback {

	private Toolbar toolbar;
	private SettingFragment topFragment;

	private LinearLayout adContainer;
	private AdView adView = null;

	final static int[] sleepTimerMinutes = new int[]{0, 15, 30, 45, 60, 90, 120, 180, 240};
	public static int defaultTimerValue = 19;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);

		// The status bar color takes effect only when the window draws system bar backgrounds, so
		// that flag is set first; both calls exist from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar));
		}

		// Below API 9 no banner is built and adContainer stays null, which is why every later use
		// checks it.
		if (adContainer == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			adContainer  = (LinearLayout) findViewById(R.id.adContainer);

			//애드몹
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.g);

			// Add the AdView to the view hierarchy.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			adContainer.addView(adView, lp);

			// Start loading the ad in the background.
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);
		}

		toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		toolbar.setTitle(R.string.setting_top_text);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolbar.setNavigationOnClickListener(new BackClickListener(this));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// The extra defaults to -1 when absent, which selects the main settings fragment.
		switch (getIntent().getIntExtra("goFragment", -1)) {
			case 7:
				transaction.replace(R.id.content, new BugsPurchaseWebViewFragment());
				toolbar.setVisibility(View.GONE);
				break;

			// The login screens, cases 4 and 3, hide both the toolbar and the banner; case 7 hides
			// only the toolbar.
			case 4:
				if (adContainer != null)
					adContainer.setVisibility(View.GONE);
				transaction.replace(R.id.content, new BugsLoginFragment());
				toolbar.setVisibility(View.GONE);
				break;

			case 3:
				if (adContainer != null)
					adContainer.setVisibility(View.GONE);
				toolbar.setVisibility(View.GONE);
				transaction.replace(R.id.content, new TwitterLoginFragment());
				break;

			case 6:
				transaction.replace(R.id.content, new PresetArticleActivity());
				toolbar.setTitle(R.string.setting_notice_title);
				break;

			// Nothing is replaced here, so an empty transaction is committed and the container
			// keeps what it had.
			case 5:
				// no-op
				break;

			case 8:
				transaction.replace(R.id.content, new LocalFolderFilterDialog());
				toolbar.setTitle(R.string.setting_music_folder_scan_title);
				break;

			default:
				topFragment = new SettingFragment();
				// SettingFragment calls back through these fields, and this activity handles them
				// all.
				topFragment.versionInfoController = this;
				topFragment.loginController = this;
				topFragment.bugsController = this;
				topFragment.noticeController = this;
				topFragment.snsAccountController = this;
				transaction.replace(R.id.content, topFragment);
		}

		transaction.commit();
	}

	// Call the super impl in addition to cleaning up the AdView
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView is set only when the banner block ran.
		if (adView != null)
			adView.a();
	}

	@Override
	public void onBackPressed() {
		// Entries pushed by resume, stop and release hide the banner or toolbar or change the
		// title, so these are restored before popping. The main title is set whichever entry is
		// popped.
		if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
			if (adContainer != null)
				adContainer.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			toolbar.setTitle(R.string.setting_top_text);
			getSupportFragmentManager().popBackStack();
		} else
			finish();
	}

	@Override
	public final void refresh() {
		// Opens the version screen as a separate activity rather than swapping a fragment.
		Intent i = new Intent(this, AlsongOptionVersion.class);
		startActivity(i);
	}

	public final void setToolbarTitle(String title) {
		toolbar.setVisibility(View.VISIBLE);
		toolbar.setTitle(title);
	}

	@Override
	public final void resume() {
		// Shows BugsLoginFragment full screen on a white content area and keeps it on the back
		// stack, so back returns to the previous screen.
		if (adContainer != null)
			adContainer.setVisibility(View.GONE);
		toolbar.setVisibility(View.GONE);
		findViewById(R.id.content).setBackgroundColor(Color.WHITE);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content, new BugsLoginFragment());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public final void stop() {
		// Shows the notice fragment under the notice title, as case 6 does at start, but on the
		// back stack.
		toolbar.setVisibility(View.VISIBLE);
		toolbar.setTitle(R.string.setting_notice_title);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content, new PresetArticleActivity());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public final void release() {
		// Does the same as case 3 at start, but pushed onto the back stack.
		if (adContainer != null)
			adContainer.setVisibility(View.GONE);
		toolbar.setVisibility(View.GONE);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content, new TwitterLoginFragment());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public final void onComplete() {
	}

	@Override
	protected void onPause() {
		super.onPause();
    }

	@Override
	protected void onResume() {
		super.onResume();

		// The volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
    protected void onStart() {
        super.onStart();
        ((AlsongAndroid)getApplicationContext()).onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((AlsongAndroid)getApplicationContext()).onActivityStopped();
    }
}
