/*
 * Tests the wallpaper lock screen theme (theme 1) with and without the pronunciation sub-texts.
 * Both tests reuse LockScreenActivityTest's helpers. With lyricDisplayType 1 each lyric line takes
 * one view, so the three lines fill three views. With the default setting each line takes two
 * views, so six views are used.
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

import android.widget.ImageView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class UserThemeOfLockScreenActivityTest {
	@Test
	public void theWallpaperThemeShowsTheSongClockAndThreeLyricLinesInStepAndItsButtonsAct() throws Exception {
		// Each test builds its own host; the lyricDisplayType preference is written in the first
		// test only.
		AndroidHost host = new AndroidHost();
		// Lyrics without pronunciation, as the lyric display setting writes it.
		AlsongUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("lyricDisplayType", 1).commit();
		// The preference is committed before lockScreen builds the activity, so the activity sees
		// it from the start.
		UserThemeOfLockScreenActivity lock = lockScreen(host, 1, UserThemeOfLockScreenActivity.class);
		assertClockAndSong(lock, R.id.LockScreenUserThemeDigitalClock, R.id.LockScreenUserThemeDigitalDate, "Morning Walk - Sample Artist");
		// The wallpaper image is looked up by id because the test reads no field for it.
		assertShowsTheWallpaper((ImageView) lock.findViewById(R.id.UserThemeLockScreenFullImage));

		play(host, 6000);
		// At 6 s the first line is sung, and with one view per line the two lines after it fill
		// the other two views.
		assertEquals(Arrays.asList("사랑해", "보고 싶어", "안녕"), texts(lock.lyricText1, lock.lyricText2, lock.lyricText3));
		assertEquals(lock.getResources().getColor(R.color.lockscreen_lyric_sync_text), lock.lyricText1.getCurrentTextColor());

		assertButtonsActOnThePlayer(host, lock, R.id.LockScreenUserThemePrevButton, R.id.LockScreenUserThemePlayPauseButton,
				R.id.LockScreenUserThemeNextButton);
	}

	@Test
	public void withPronunciationsTheWallpaperThemeShowsSixLyricLines() throws Exception {
		AndroidHost host = new AndroidHost();
		// Without lyricDisplayType set, pronunciations are shown, which the six-view helper below
		// expects.
		UserThemeOfLockScreenActivity lock = lockScreen(host, 1, UserThemeOfLockScreenActivity.class);
		assertTheLineToComeFillsTheLastTwoViews(host, lock, R.id.LockScreenUserThemeNextButton,
				lock.lyricText1, lock.lyricText2, lock.lyricText3, lock.lyricText4, lock.lyricText5, lock.lyricText6);
	}
}
