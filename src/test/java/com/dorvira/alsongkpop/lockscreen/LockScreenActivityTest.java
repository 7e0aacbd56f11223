package com.dorvira.alsongkpop.lockscreen;

import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.loaded;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.LyricDbHelper;
import com.dorvira.alsongkpop.service.AlsongServiceKpopTest;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.LyricsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AndroidHost host;

	@Before
	public void setUp() throws Exception {
		host = AlsongServiceKpopTest.newHost();
	}

	/**
	 * Plays Morning Walk from the local list with the lock screen theme chosen, turns the screen off
	 * and brings up the lock screen the app opens (over the keyguard), once its lyrics are loaded.
	 */
	static <T extends Activity> T lockScreen(AndroidHost host, int theme, Class<T> type) throws Exception {
		AlsongUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("lockscreenTheme", theme).commit();
		PlayFromList.play(host, "Morning Walk");
		host.screenOff();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), opened.getComponent().getClassName());
		T lock = Robolectric.buildActivity(type, opened).setup().get();
		host.settle(500);
		assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		return lock;
	}

	/** The lock screen's clock and date read the time now, and the song is named. */
	static void assertClockAndSong(Activity lock, int clock, int date, String song) {
		assertTrue(((TextView) lock.findViewById(clock)).getText().toString().matches("1?[0-9]:[0-5][0-9] [AP]M"));
		assertEquals(DateFormat.format("EEEE, MMMM dd", System.currentTimeMillis()).toString(), ((TextView) lock.findViewById(date)).getText().toString());
		assertTrue(AndroidHost.textsShown(lock).contains(song));
	}

	static void assertShowsTheWallpaper(ImageView image) {
		Bitmap wallpaper = ((BitmapDrawable) WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).getDrawable()).getBitmap();
		assertEquals(wallpaper.getPixel(0, 0), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
	}

	static List<String> texts(TextView... views) {
		String[] texts = new String[views.length];
		for (int i = 0; i < views.length; i++)
			texts[i] = views[i].getText().toString();
		return Arrays.asList(texts);
	}

	/** Previous (within the song's first 3 s), play/pause and next, as tapped on the lock screen. */
	static void assertButtonsActOnThePlayer(AndroidHost host, Activity lock, int prev, int playPause, int next) throws Exception {
		lock.findViewById(next).performClick();
		loaded(host, "Night Drive");
		assertTrue(AndroidHost.textsShown(lock).contains("Night Drive - Other Artist"));
		lock.findViewById(playPause).performClick();
		play(host, 1000); // the sound fades out
		assertTrue(AlsongAndroid.getInstance().isPaused());
		lock.findViewById(playPause).performClick();
		lock.findViewById(prev).performClick();
		loaded(host, "Morning Walk");
		assertTrue(AndroidHost.textsShown(lock).contains("Morning Walk - Sample Artist"));
	}

	/**
	 * Goes on to Night Drive with a lyric saved for it whose first line has two rows (one time tag for
	 * both) and one line after it. With pronunciations the first line takes four views and the line to
	 * come the last two, both before the first line and while it is sung.
	 */
	static void assertTheLineToComeFillsTheLastTwoViews(AndroidHost host, Activity lock, int next, TextView... views) throws Exception {
		String hash = LyricsManager.computeHash(new File("stubs/media/Other Artist/03 Night Drive.mp3").getAbsolutePath());
		LyricDbHelper.getInstance().saveLyric(hash, "Night Drive\nOther Artist\nMore Samples\n[00:02.00]사랑해<br>[00:02.00]보고 싶어<br>[00:05.00]안녕");
		lock.findViewById(next).performClick();
		loaded(host, "Night Drive");
		List<String> shown = Arrays.asList("사랑해", "saranghae", "보고 싶어", "bogo sipeo", "안녕", "annyeong");
		play(host, 1000); // before the first line
		assertEquals(shown, texts(views));
		play(host, 2000); // the first line, from 2 s
		assertEquals(shown, texts(views));
	}

	@Test
	public void theBasicThemeShowsTheSongClockAndSixLyricLinesInStepAndItsButtonsAct() throws Exception {
		LockScreenActivity lock = lockScreen(host, 0, LockScreenActivity.class);
		assertClockAndSong(lock, R.id.LockScreenDigitalClock, R.id.LockScreenDigitalDate, "Morning Walk - Sample Artist");
		assertTrue(lock.albumArt.getDrawable() != null);

		// The line sung now (from 5 s) leads in the sync colour, the lines to come below it.
		play(host, 6000);
		assertEquals("사랑해", lock.lyricText1.getText().toString());
		assertEquals(lock.getResources().getColor(R.color.lockscreen_lyric_sync_text), lock.lyricText1.getCurrentTextColor());
		assertTrue(texts(lock.lyricText2, lock.lyricText3, lock.lyricText4, lock.lyricText5, lock.lyricText6).contains("보고 싶어"));
		// two sub-texts a line: the four to come fill the four views left
		assertEquals(Arrays.asList("사랑해", "saranghae", "보고 싶어", "bogo sipeo", "안녕", "annyeong"),
				texts(lock.lyricText1, lock.lyricText2, lock.lyricText3, lock.lyricText4, lock.lyricText5, lock.lyricText6));
		play(host, 5000);
		assertEquals("보고 싶어", lock.lyricText1.getText().toString());
		// the last line: no line to come, and none left over from before
		play(host, 5000);
		assertEquals(Arrays.asList("안녕", "annyeong", "", "", "", ""),
				texts(lock.lyricText1, lock.lyricText2, lock.lyricText3, lock.lyricText4, lock.lyricText5, lock.lyricText6));

		assertButtonsActOnThePlayer(host, lock, R.id.LockScreenPrevButton, R.id.LockScreenPlayPauseButton, R.id.LockScreenNextButton);
		assertTheLineToComeFillsTheLastTwoViews(host, lock, R.id.LockScreenNextButton,
				lock.lyricText1, lock.lyricText2, lock.lyricText3, lock.lyricText4, lock.lyricText5, lock.lyricText6);
	}

	@Test
	public void noLockScreenOpensWithTheOptionOffOrWhilePaused() throws Exception {
		PlayFromList.play(host, "Morning Walk");
		// As the Settings checkbox key_lockscreen_use writes it.
		AlsongUtils.getPreferences(app).edit().putBoolean("lockscreenUse", false).commit();
		host.screenOff();
		assertNull(shadowOf(app).getNextStartedActivity());

		AlsongUtils.getPreferences(app).edit().putBoolean("lockscreenUse", true).commit();
		AlsongAndroid.getInstance().togglePlayPause();
		play(host, 1000);
		host.screenOff();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
