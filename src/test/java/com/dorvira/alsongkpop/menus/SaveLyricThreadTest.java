/*
 * Checks that a lyric saved through the search flow reaches four lyric widgets on a home screen.
 * Each widget id from place is paired by index with the view holding its first lyric line. The
 * widgets first show the song's own lyric. Then a search is run from the player menu and the
 * second result is added. Only the main looper is run afterwards, and the widgets must show a line
 * of the saved lyric.
 */
package com.dorvira.alsongkpop.menus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.widget.Alsong4By2Widget;
import com.dorvira.alsongkpop.widget.Alsong4By2Widget3LineLyrics;
import com.dorvira.alsongkpop.widget.Alsong4By3Widget;
import com.dorvira.alsongkpop.widget.Alsong4By3Widget3LineLyrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.AndroidHost;
import standin.HomeScreen;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SaveLyricThreadTest {
	@Test
	public void aSavedLyricReachesTheLyricWidgetsOnTheHomeScreen() throws Exception {
		StandInServer.start();
		AndroidHost host = new AndroidHost();
		HomeScreen home = new HomeScreen();
		host.wifi(true);
		// Index i here matches index i in firstLines below.
		int[] widgets = { home.place(Alsong4By2Widget.class), home.place(Alsong4By2Widget3LineLyrics.class),
				home.place(Alsong4By3Widget.class), home.place(Alsong4By3Widget3LineLyrics.class) };
		int[] firstLines = { R.id.Alsong4By2WidgetSyncLyric, R.id.Alsong4By2Widget3LineLyric1, R.id.Alsong4By3WidgetSyncLyric, R.id.Alsong4By3Widget3LineLyric1 };
		// Drops any queued activity starts, so startNext later takes only the activities the
		// player flow opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		MusicPlayerActivity player = PlayFromList.play(host, "Night Drive");
		// Switches the player to its lyrics-only view; settling 2 s lets the song's lyric reach
		// the widgets.
		player.findViewById(R.id.MusicPlayerLyricsOnly).performClick();
		host.settle(2000);
		for (int i = 0; i < widgets.length; i++)
			assertEquals("Headlights on the empty road", ((TextView) home.view(widgets[i]).findViewById(firstLines[i])).getText().toString());

		((Toolbar) player.findViewById(R.id.player_toolbar)).getMenu().performIdentifierAction(R.id.player_search_lyrics, 0);
		host.idle();
		AlsongSearchLyricPage page = host.startNext(AlsongSearchLyricPage.class, player);
		page.findViewById(R.id.SearchSongSearchButton).performClick();
		host.settle(1000);
		AlsongSearchLyricResult result = host.startNext(AlsongSearchLyricResult.class, page);
		host.settle(2000);
		((ListView) result.findViewById(R.id.SelectListView)).performItemClick(null, 1, 0);
		// Lets the item click's activity start be queued before startNext takes it.
		host.idle();
		AlsongSearchLyricViewer viewer = host.startNext(AlsongSearchLyricViewer.class, result);
		host.settle(1000);
		((Toolbar) viewer.findViewById(R.id.search_lyric_viewr_toolbar)).getMenu().performIdentifierAction(R.id.action_select_add_to_playlist, 0);
		host.settle(1000);

		// the player screen is still covered; the widgets take the saved lines from the broadcast
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// The widgets must now show a line of the saved lyric instead of the song's own first
		// line.
		for (int i = 0; i < widgets.length; i++)
			assertEquals("도시는 조용히 노래해", ((TextView) home.view(widgets[i]).findViewById(firstLines[i])).getText().toString());
	}
}
