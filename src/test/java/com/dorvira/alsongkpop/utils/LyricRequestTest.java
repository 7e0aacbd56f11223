/*
 * Plays a song that has no lyrics of its own, with StandInServer running and Wi-Fi on. It checks
 * that the fetched lines are shown and that the line due at the current play time is selected. It
 * also checks that the lyrics are saved in the lyric database under the hash of the audio file.
 */
package com.dorvira.alsongkpop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.library.LyricDbHelper;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LyricRequestTest {
	@Test
	public void aSongWithNoLocalLyricsGetsThemFromTheServerShownInSyncAndStored() throws Exception {
		StandInServer.start();
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		MusicPlayerActivity player = PlayFromList.play(host, "Night Drive");
		host.settleUntil(() -> AndroidHost.textsShown(player).contains("Headlights on the empty road"), 10000);

		assertTrue(AndroidHost.textsShown(player).containsAll(Arrays.asList("Headlights on the empty road", "Night drive, night drive")));
		// After the main looper is advanced 5000 ms, the line tagged [00:04.50] must be the
		// selected one. The next tag after it is [00:06.50].
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		ArrayList<View> line = new ArrayList<View>();
		player.getWindow().getDecorView().findViewsWithText(line, "We drive until the morning comes", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(line.get(0).isSelected());

		String hash = LyricsManager.computeHash(new File("stubs/media/Other Artist/03 Night Drive.mp3").getAbsolutePath());
		// The stored record is three newline-ended lines naming the song, then each timed line
		// followed by <br>, the last one included.
		assertEquals("Night Drive\nOther Artist\nMore Samples\n[00:00.50]Headlights on the empty road<br>[00:02.50]The city hums a quiet tune<br>"
				+ "[00:04.50]We drive until the morning comes<br>[00:06.50]Under a silver moon<br>[00:08.50]Night drive, night drive<br>",
				LyricDbHelper.getInstance().loadLyric(hash, false));
	}
}
