/*
 * Covers where a song's lyrics come from and how they are shown. The sources are a synced .lrc
 * file beside the audio, lyrics in the file's tags shown as plain text on request, and, in the
 * last test, the order in which the recent cache, the lyric database and the .lrc are tried. The
 * UI tests open the player through PlayFromList. The last test calls
 * LyricsManager.startLyricLoader directly and records what the listener reports.
 */
package com.dorvira.alsongkpop.utils;

import static com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivityTest.lyricLines;
import static com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivityTest.play;
import static com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivityTest.seek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.LyricDbHelper;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class LyricsManagerTest {
	private static final String SONG = new File("stubs/media/Sample Artist/01 Morning Walk.mp3").getAbsolutePath();

	/**
	 * Settles 1.5 s after opening so the player has loaded its lyrics before any check.
	 */
	private static MusicPlayerActivity openPlayer(AndroidHost host, String title) throws Exception {
		MusicPlayerActivity player = PlayFromList.play(host, title);
		host.settle(1500);
		return player;
	}

	@Test
	public void theLrcBesideTheSongGivesSyncedLinesThatFollowThePlayback() throws Exception {
		AndroidHost host = new AndroidHost();
		MusicPlayerActivity player = openPlayer(host, "Morning Walk");
		// Each Korean line is followed by its romanized pronunciation.
		assertEquals(Arrays.asList("좋은 아침", "joheun achim", "사랑해", "saranghae", "보고 싶어", "bogo sipeo", "안녕", "annyeong"), lyricLines(player, false));
		play(5500);
		// At 5.5 s of playback the current pair is 사랑해 and its pronunciation.
		assertEquals(Arrays.asList("사랑해", "saranghae"), lyricLines(player, true));
		// Seeking to 15.5 s and playing 0.6 s more lands on the last pair.
		seek(host, player, 15500);
		play(600);
		assertEquals(Arrays.asList("안녕", "annyeong"), lyricLines(player, true));
	}

	@Test
	public void tagLyricsShowUnsyncedOnRequestAndASongWithoutLyricsShowsOnlyTheMessage() throws Exception {
		AndroidHost host = new AndroidHost();
		host.wifi(false);
		// With Wi-Fi off the player shows the mobile-data panel, and for this song that panel
		// offers a button for the tag lyrics.
		MusicPlayerActivity player = openPlayer(host, "River Song");
		View noWifi = player.findViewById(R.id.MusicPlayerNo3G);
		assertEquals(View.VISIBLE, noWifi.getVisibility());
		View showTags = noWifi.findViewById(R.id.MusicPlayerShowTagText);
		assertEquals(View.VISIBLE, showTags.getVisibility());
		showTags.performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.MusicPlayerLyricScrollView).getVisibility());
		String tagLyrics = lyricLines(player, false).get(0);
		// The tag lyrics arrive as one block: a header string, then paragraphs separated by blank
		// lines.
		assertTrue(tagLyrics, tagLyrics.startsWith(player.getString(R.string.tag_lyric_header)));
		assertTrue(tagLyrics, tagLyrics.contains("강물은 흘러가고\n\nThe river keeps flowing\n\n너를 기다려"));

		// the song before it, Night Drive, has no lyrics at all
		player.findViewById(R.id.MusicPlayerPrevButton).performClick();
		host.settle(1500);
		assertEquals("Night Drive", ((TextView) player.findViewById(R.id.MusicPlayerTitle)).getText().toString());
		assertEquals(View.VISIBLE, noWifi.getVisibility());
		assertEquals(player.getString(R.string.lyric_no_3g_text), ((TextView) noWifi.findViewById(R.id.MusicPlayerNo3GTop)).getText().toString());
		// With no tag lyrics the panel keeps only its message and hides the tag button.
		assertEquals(View.GONE, showTags.getVisibility());
	}

	/**
	 * Only songId is set, so LyricsManager must derive the song's key from that path itself.
	 */
	private static MusicElement song(String path) {
		MusicElement song = new MusicElement();
		song.songId = path;
		return song;
	}

	private static Object load(AndroidHost host, MusicElement song) throws Exception {
		// A one-element array lets the anonymous listener hand its result out. A synced result
		// yields the first line's sub-text 0, a text result the text itself, and an error its code
		// boxed as an Integer.
		Object[] result = new Object[1];
		LyricsManager.startLyricLoader(RuntimeEnvironment.getApplication(), song, new LyricsListener() {
			public void onStart() { }
			public void onProgress() { }
			public void onResult(MusicElement element, List lines, int code) { result[0] = ((LyricLineSource) lines.get(0)).getSubText(0); }
			public void onResult(MusicElement element, String text, int code) { result[0] = text; }
			public void onError(MusicElement element, int code) { result[0] = code; }
		});
		// Waits up to 5 s of settling for any callback to fill the slot.
		host.settleUntil(() -> result[0] != null, 5000);
		return result[0];
	}

	@Test
	public void theRecentCacheComesBeforeTheLyricDbWhichComesBeforeTheLrc() throws Exception {
		AndroidHost host = new AndroidHost();
		// Each later step adds a source ranked one above the one that last answered, so a changed
		// answer shows that the new source won.
		host.wifi(false);
		MusicElement song = song(SONG);
		assertEquals("좋은 아침", load(host, song));
		// the first load keeps the song's key, the hash of its audio
		assertEquals(LyricsManager.computeHash(SONG), song.trackIdText);
		LyricDbHelper.getInstance().saveLyric(song.trackIdText, "Morning Walk\nSample Artist\nSamples\n[00:02.00]saved line<br>[00:04.00]two");
		assertEquals("saved line", load(host, song));
		LyricsManager.rememberRecent(song.trackIdText, "\n[00:03.00]recent line");
		assertEquals("recent line", load(host, song));
		// a file that is gone has no key to look its lyrics up by
		assertEquals(5, load(host, song("/sdcard/Music/gone.mp3")));
	}
}
