/*
 * Follows a lyric search from the player's toolbar menu through to a saved lyric. The search page
 * opens filled with the playing song's title and artist, and the result list pages its results two
 * at a time. Picking the second row opens a viewer whose add action saves that lyric under the
 * song file's hash. Results are then passed back down the chain of activities, and the player, the
 * lyric database and an ALSONG_LYRIC_CHANGED broadcast must all carry the new lyric.
 */
package com.dorvira.alsongkpop.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.LyricDbHelper;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.LyricsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlsongSearchLyricPageTest {
	@Test
	public void aLyricSearchedFromThePlayerMenuIsChosenFromPagedResultsSavedAndShown() throws Exception {
		// Set before the server, host and activities start, so every step of the flow runs under
		// this locale.
		Locale.setDefault(Locale.GERMANY); // a device locale with a decimal comma
		// Started before any activity, so the searches below have a server to answer them.
		StandInServer.start();
		AndroidHost host = new AndroidHost();
		// Wi-Fi must be on, or the search button shows a dialog instead of searching.
		host.wifi(true);
		MusicPlayerActivity player = PlayFromList.play(host, "Night Drive");
		// Waits for the song's own lyric to show, so the search below starts from a loaded player.
		host.settleUntil(() -> AndroidHost.textsShown(player).contains("Headlights on the empty road"), 10000);

		((Toolbar) player.findViewById(R.id.player_toolbar)).getMenu().performIdentifierAction(R.id.player_search_lyrics, 0);
		// Lets the menu action's activity start be recorded before startNext takes it.
		host.idle();
		AlsongSearchLyricPage page = host.startNext(AlsongSearchLyricPage.class, player);
		assertEquals("Night Drive", ((EditText) page.findViewById(R.id.SearchSongTitleEdittext)).getText().toString());
		assertEquals("Other Artist", ((EditText) page.findViewById(R.id.SearchSongArtistEdittext)).getText().toString());
		page.findViewById(R.id.SearchSongSearchButton).performClick();
		// The search runs in the background; this waits until it has started the result activity.
		host.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);

		AlsongSearchLyricResult result = host.startNext(AlsongSearchLyricResult.class, page);
		ListView rows = (ListView) result.findViewById(R.id.SelectListView);
		// A count of 3 alone is not enough: the third row comes from the second page and may still
		// be null.
		host.settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3 && rows.getAdapter().getItem(2) != null, 10000);
		assertTrue(AndroidHost.textsShown(result).contains("3 lyrics found"));
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			found.add(rows.getAdapter().getItem(i).toString());
		// two results a page: the second page was fetched, and the list ends with it
		assertEquals("[Night Drive - Other Artist\nMore Samples, March 02, 2015, Night Drive - Other Artist\nMore Samples (Korean Edition), April 18, 2015, "
				+ "Night Drive (Live) - Other Artist\nLive Samples, January 09, 2016]", found.toString());
		// Position 1 is the second row, the Korean Edition result.
		rows.performItemClick(null, 1, 0);
		host.idle();

		AlsongSearchLyricViewer viewer = host.startNext(AlsongSearchLyricViewer.class, result);
		host.settleUntil(() -> AndroidHost.textsShown(viewer).contains("은빛 달 아래서"), 10000);
		assertTrue(AndroidHost.textsShown(viewer).contains("은빛 달 아래서"));
		((Toolbar) viewer.findViewById(R.id.search_lyric_viewr_toolbar)).getMenu().performIdentifierAction(R.id.action_select_add_to_playlist, 0);
		// The viewer finishes once its add action has saved the lyric.
		host.settleUntil(viewer::isFinishing, 10000);
		// Results go back one activity at a time, from the newest to the player, in the reverse of
		// the order they were started.
		host.returnResult(viewer, result);
		host.returnResult(result, page);
		host.returnResult(page, player);

		assertTrue(AndroidHost.textsShown(player).contains("은빛 달 아래서"));
		// The same hash of the file's absolute path that the lyric is saved under.
		String hash = LyricsManager.computeHash(new File("stubs/media/Other Artist/03 Night Drive.mp3").getAbsolutePath());
		assertEquals("[00:00.50]텅 빈 도로 위의 불빛<br>[00:02.50]도시는 조용히 노래해<br>[00:04.50]아침이 올 때까지 달려<br>[00:06.50]은빛 달 아래서<br>[00:08.50]밤의 드라이브<br>",
				LyricDbHelper.getInstance().loadLyric(hash, false));
		// Keeps the last ALSONG_LYRIC_CHANGED broadcast sent.
		Intent changed = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (sent.getAction().equals("com.dorvira.alsongkpop.ALSONG_LYRIC_CHANGED"))
				changed = sent;
		// Five tokens, one for each time-tagged line in the saved lyric above.
		assertEquals(5, changed.getParcelableArrayListExtra("extra_sync_lyric_tokens").size());
	}
}
