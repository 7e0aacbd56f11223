/*
 * Tabbed info screen for a local song passed as the "item" extra. It has a file details tab, a
 * Google web search for the artist and a YouTube search for the title, and selects the first tab
 * at the end. With no song it just finishes. The optional "lyric" extra is kept in the lyric
 * field.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.webview.WebFragment;
import com.dorvira.alsongkpop.ui.webview.WebFragmentWithBar;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.FragmentTab;
import com.dorvira.alsongkpop.views.TabInfo;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LocalSongInfoActivity extends FragmentTab implements View.OnClickListener {
	MusicElement song;

	String lyric;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A custom status bar color needs API 21 and the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag
        // set first.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

		Toolbar toolbar = (Toolbar) findViewById(R.id.song_info_toolbar);
		toolbar.setTitle(R.string.tab_list_item_song_info);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The right padding is 16dp converted to pixels, e.g. 32 px at a density of 2.0; the other
        // sides keep their current padding.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), toolbar.getPaddingBottom());
		toolbar.setNavigationOnClickListener(new LocalSongInfoBackListener(this));

		song = getIntent().getParcelableExtra("item");

		// finish does not stop onCreate, so the tabs are built only in the else branch.
		if (song == null) {
			finish();
		} else {
			lyric = getIntent().getStringExtra("lyric");

			{
				Fragment f = new FileInfoFragment();
				Bundle arguments = new Bundle();
				arguments.putParcelable("song", song);
				f.setArguments(arguments);
				addTab(getString(R.string.song_info_tab_file), f);
			}
			{
				Fragment f = new WebFragment();
				Bundle arguments = new Bundle();
				try {
					// Ampersands and apostrophes become spaces before UTF-8 encoding, so an artist
					// A&B is sent as A+B.
					arguments.putString("url", "https://www.google.com/search?q="
							+ URLEncoder.encode(AlsongUtils.formatArtist(song.artist).replaceAll("[&']", " "), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				arguments.putBoolean("showBar", true);
				f.setArguments(arguments);
				addTab(getString(R.string.song_info_tab_artist), f);
			}
			{
				Fragment f = new WebFragmentWithBar();
				Bundle arguments = new Bundle();
				try {
					arguments.putString("url", "http://m.youtube.com/results?q="
							+ URLEncoder.encode(song.title.replaceAll("[&']", " "), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				arguments.putBoolean("showBar", true);
				f.setArguments(arguments);
				addTab(getString(R.string.song_info_tab_movie), f);
			}
			// Selects the file tab, which was added first.
			onClick(((TabInfo) tabs.get(0)).view);
		}
	}
}
