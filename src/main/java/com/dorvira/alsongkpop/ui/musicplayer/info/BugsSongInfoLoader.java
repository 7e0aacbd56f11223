/*
 * Once the service is connected, fills the song info activity with three web tabs (album, artist
 * and a YouTube video search) and selects the first. A missing or empty album or artist id gives
 * that tab an empty url instead of a page address.
 */
package com.dorvira.alsongkpop.ui.musicplayer.info;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.ServiceConnector;
import com.dorvira.alsongkpop.ui.webview.BugsWebFragment;
import com.dorvira.alsongkpop.ui.webview.WebFragmentWithBar;
import com.dorvira.alsongkpop.views.TabInfo;

import java.net.URLEncoder;

final class BugsSongInfoLoader extends ServiceConnector {
	final BugsSongInfoActivity activity;

	BugsSongInfoLoader(BugsSongInfoActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnected() {
		{
			Fragment f = new BugsWebFragment();
			Bundle arguments = new Bundle();
			if (activity.song.albumId == null || activity.song.albumId.length() == 0) {
				arguments.putString("url", "");
			} else {
				// URLEncoder.encode without a charset uses the platform default encoding.
				arguments.putString("url", String.format("%sandroid38/info/album.htm?id=%s", "http://music-info.example/",
						URLEncoder.encode(activity.song.albumId)));
			}
			f.setArguments(arguments);
			activity.addTab(activity.getString(R.string.local_tab_album), f);
		}
		{
			Fragment f = new BugsWebFragment();
			Bundle arguments = new Bundle();
			if (activity.song.artistId == null || activity.song.artistId.length() == 0) {
				arguments.putString("url", "");
			} else {
				arguments.putString("url", String.format("%sandroid38/info/artist.htm?id=%s", "http://music-info.example/",
						URLEncoder.encode(activity.song.artistId)));
			}
			f.setArguments(arguments);
			activity.addTab(activity.getString(R.string.local_tab_artist), f);
		}
		{
			Fragment f = new WebFragmentWithBar();
			Bundle arguments = new Bundle();
			// Apostrophes become "` " before encoding, so the title Don't becomes Don` t and is
			// sent as Don%60+t.
			arguments.putString("url", "http://m.youtube.com/results?q=" + URLEncoder.encode(activity.song.title.replace("'", "` ")));
			arguments.putBoolean("showBar", true);
			f.setArguments(arguments);
			activity.addTab(activity.getString(R.string.song_info_tab_movie), f);
		}

		// Clicking tab 0's view selects the album tab, the first one added.
		activity.onClick(((TabInfo) activity.tabs.get(0)).view);
	}
}
