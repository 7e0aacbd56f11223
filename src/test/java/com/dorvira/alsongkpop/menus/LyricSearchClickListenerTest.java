/*
 * Checks the guards on the lyric search button. Without network a dialog shows. A title of only
 * spaces, with no artist set, gives a toast asking for one. A search that matches nothing gives a
 * "No lyrics found." toast and starts no activity.
 */
package com.dorvira.alsongkpop.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LyricSearchClickListenerTest {
	@Test
	public void aSearchNeedsWifiOrMobileDataAndATitleOrArtistAndOpensNoResultsWhenNothingMatches() throws Exception {
		StandInServer.start();
		AndroidHost host = new AndroidHost();
		// The song has only an id and a title, so blanking the title leaves neither a title nor an
		// artist.
		MusicElement song = new MusicElement();
		song.songId = "/sdcard/Music/song.mp3";
		song.title = "Night Drive";
		AlsongSearchLyricPage page = Robolectric.buildActivity(AlsongSearchLyricPage.class,
				new Intent(RuntimeEnvironment.getApplication(), AlsongSearchLyricPage.class).putExtra("item", (Parcelable) song)).setup().get();

		// With Wi-Fi off, the press opens the dialog; it is dismissed so the later checks see
		// fresh dialogs and toasts.
		host.wifi(false);
		page.findViewById(R.id.SearchSongSearchButton).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		host.wifi(true);
		((EditText) page.findViewById(R.id.SearchSongTitleEdittext)).setText("  ");
		page.findViewById(R.id.SearchSongSearchButton).performClick();
		assertEquals("Enter a title or an artist.", ShadowToast.getTextOfLatestToast());

		((EditText) page.findViewById(R.id.SearchSongTitleEdittext)).setText("Nothing Like It");
		page.findViewById(R.id.SearchSongSearchButton).performClick();
		// The search is answered in the background, so the test waits up to 10 s for the toast.
		host.settleUntil(() -> "No lyrics found.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("No lyrics found.", ShadowToast.getTextOfLatestToast());
		// No result page is opened for an empty search.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
