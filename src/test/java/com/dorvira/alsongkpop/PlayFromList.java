package com.dorvira.alsongkpop;

import android.app.Activity;
import android.widget.ListView;

import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.robolectric.RuntimeEnvironment;

import standin.AndroidHost;

/**
 * Test helper: starts the app from its launcher, taps the song with the title in the local tab's
 * song list and brings up the player screen the app opens for it.
 */
public final class PlayFromList {
	public static MusicPlayerActivity play(AndroidHost host, String title) throws Exception {
		// The player's help screen was seen before, so the lyrics show at once.
		AlsongUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("show_floating_help", true).commit();
		return play(host, host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { }), title);
	}

	/** Taps the song with the title in the local tab of the tab shell given. */
	public static MusicPlayerActivity play(AndroidHost host, Activity shell, String title) throws Exception {
		host.settle(1000);
		Activity list = ((AlsongLocalTabActivity) ((AlsongTabActivity) shell).getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListView songs = (ListView) list.findViewById(R.id.TabListView);
		for (int i = 0; i < songs.getAdapter().getCount(); i++)
			if (songs.getAdapter().getItem(i) != null && title.equals(((MusicElement) songs.getAdapter().getItem(i)).title))
				songs.performItemClick(null, i, 0);
		host.settle(500);
		return host.startNext(MusicPlayerActivity.class, list);
	}
}
