/*
 * Runs the album-art lock screen theme through one song with the shared helpers from
 * LockScreenActivityTest. It covers the clock, date and song name, the wallpaper shown in place of
 * missing art, and six lyric views that follow the played position. Then it covers the previous,
 * play/pause and next buttons, and a saved two-row lyric on the next song. Each helper leaves the
 * player where the next one starts: Morning Walk after the buttons, then Night Drive.
 */
package com.dorvira.alsongkpop.lockscreen;

import static com.dorvira.alsongkpop.lockscreen.LockScreenActivityTest.assertButtonsActOnThePlayer;
import static com.dorvira.alsongkpop.lockscreen.LockScreenActivityTest.assertClockAndSong;
import static com.dorvira.alsongkpop.lockscreen.LockScreenActivityTest.assertShowsTheWallpaper;
import static com.dorvira.alsongkpop.lockscreen.LockScreenActivityTest.assertTheLineToComeFillsTheLastTwoViews;
import static com.dorvira.alsongkpop.lockscreen.LockScreenActivityTest.lockScreen;
import static com.dorvira.alsongkpop.lockscreen.LockScreenActivityTest.texts;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvira.alsongkpop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtOfLockScreenActivityTest {
	@Test
	public void theAlbumArtThemeShowsTheSongClockAndSixLyricLinesInStepAndItsButtonsAct() throws Exception {
		AndroidHost host = new AndroidHost();
		// Theme 2 selects this activity; lockScreen fails unless the activity the app starts on
		// screen-off is of this class.
		AlbumArtOfLockScreenActivity lock = lockScreen(host, 2, AlbumArtOfLockScreenActivity.class);
		assertClockAndSong(lock, R.id.LockScreenAlbumArtDigitalClock, R.id.LockScreenAlbumArtDigitalDate, "Morning Walk - Sample Artist");
		// The song has no art, so the wallpaper stands in for it.
		assertShowsTheWallpaper(lock.albumArtView);

		// Playback positions add up across play calls: 6 s is past the 5 s start of the first
		// line.
		play(host, 6000);
		assertEquals("사랑해", lock.lyricText1.getText().toString());
		assertEquals(lock.getResources().getColor(R.color.lockscreen_lyric_sync_text), lock.lyricText1.getCurrentTextColor());
		assertTrue(texts(lock.lyricText2, lock.lyricText3, lock.lyricText4, lock.lyricText5, lock.lyricText6).contains("보고 싶어"));
		// two sub-texts a line: the four to come fill the four views left
		assertEquals(Arrays.asList("사랑해", "saranghae", "보고 싶어", "bogo sipeo", "안녕", "annyeong"),
				texts(lock.lyricText1, lock.lyricText2, lock.lyricText3, lock.lyricText4, lock.lyricText5, lock.lyricText6));
		// the last line: no line to come, and none left over from before
		play(host, 10000);
		// The clock now stands at 6 s + 10 s = 16 s, on the third and last line. Its two sub-texts
		// fill the first two views, and the other four must be blanked, not left holding the
		// earlier lines.
		assertEquals(Arrays.asList("안녕", "annyeong", "", "", "", ""),
				texts(lock.lyricText1, lock.lyricText2, lock.lyricText3, lock.lyricText4, lock.lyricText5, lock.lyricText6));

		// Returns with Morning Walk loaded again, which the next helper relies on when it presses
		// next.
		assertButtonsActOnThePlayer(host, lock, R.id.LockScreenAlbumArtPrevButton, R.id.LockScreenAlbumArtPlayPauseButton,
				R.id.LockScreenAlbumArtNextButton);
		// Saves a lyric for Night Drive and goes on to it with the same next button, checking all
		// six views before the first line and while it is sung.
		assertTheLineToComeFillsTheLastTwoViews(host, lock, R.id.LockScreenAlbumArtNextButton,
				lock.lyricText1, lock.lyricText2, lock.lyricText3, lock.lyricText4, lock.lyricText5, lock.lyricText6);
	}
}
