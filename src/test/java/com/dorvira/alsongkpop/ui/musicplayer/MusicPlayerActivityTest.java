/*
 * Drives the music player screen under Robolectric the way a user would. Each test launches the
 * tab shell, plays a song from a list with PlayFromList, then taps views and checks the playback
 * service, the preferences and the activities started. openPlayer must run first in every test,
 * because it creates the host and shell that the later steps and the back-navigation checks use.
 * The static helpers play, seek, lyricLines and text are public or package-level so other tests
 * can drive the player the same way. Playback advances only as far as play or the host's settle
 * calls idle the main looper.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.effect.AudioEffectActivity;
import com.dorvira.alsongkpop.menus.AlsongSearchLyricPage;
import com.dorvira.alsongkpop.menus.SelectPlaylistForAdd;
import com.dorvira.alsongkpop.menus.TwitSongInfoSwitch;
import com.dorvira.alsongkpop.menus.ViewSongsInPlaylist;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.service.AlsongServiceKpopTest;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivityTest;
import com.dorvira.alsongkpop.ui.musicplayer.info.LocalSongInfoActivity;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.ui.webview.TranslateWebViewActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
	/**
	 * Created anew by openPlayer for each test, and passed to seek so the posted work of a drag
	 * can run.
	 */
	AndroidHost host;
	/**
	 * The tab activity launched first; tests go back to it with backTo to reopen the player from
	 * its mini player bar.
	 */
	Activity shell;

	/**
	 * helpSeen is stored before launch, so false lets HelpActivity come up over the player, as the
	 * help test needs. The final 1500 ms settle lets the player show the song before the caller
	 * reads its views.
	 */
	private MusicPlayerActivity openPlayer(String title, boolean helpSeen) throws Exception {
		host = new AndroidHost();
		// commit writes synchronously, so the value is in place before the activities launched
		// next read it.
		AlsongUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("show_floating_help", helpSeen).commit();
		shell = host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		MusicPlayerActivity player = PlayFromList.play(host, shell, title);
		host.settle(1500);
		return player;
	}

	/** Lets the playback run on for the time given. */
	public static void play(long millis) {
		// idleFor advances the looper clock by the given time and runs the tasks that fall due,
		// which moves the playback and the seek bar along.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Seeks as a drag of the player's seek bar does. */
	public static void seek(AndroidHost host, MusicPlayerActivity player, int position) {
		// setProgress puts the wanted position on the bar. onStopTrackingTouch is then called on
		// the listener Robolectric recorded, as at the end of a real drag, and idle runs what that
		// posts.
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.MusicPlayerSeekBar);
		seekBar.setProgress(position);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		host.idle();
	}

	/** The texts of the lyric lines the player shows, and of those it highlights as current. */
	public static List<String> lyricLines(MusicPlayerActivity player, boolean currentOnly) {
		List<String> lines = new ArrayList<String>();
		ViewGroup container = (ViewGroup) player.findViewById(R.id.MusicPlayerLyricContainer);
		// Rows without a MusicPlayerLyricText view are skipped. With currentOnly set, only
		// selected lines are kept; otherwise every line is kept.
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView line = (TextView) container.getChildAt(i).findViewById(R.id.MusicPlayerLyricText);
			if (line != null && (line.isSelected() || !currentOnly))
				lines.add(line.getText().toString());
		}
		return lines;
	}

	static String text(Activity activity, int id) {
		// Throws if the id is missing (NullPointerException) or names a view that is not a
		// TextView (ClassCastException).
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aListTapOpensThePlayerWhoseControlsActOnThePlayback() throws Exception {
		MusicPlayerActivity player = openPlayer("Morning Walk", true);
		AlsongServiceKpop service = player.getService().service;
		assertEquals("Morning Walk", text(player, R.id.MusicPlayerTitle));
		assertEquals("Sample Artist", text(player, R.id.MusicPlayerArtist));
		assertEquals("0:19", text(player, R.id.MusicPlayerTotalTime));

		play(2000);
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.MusicPlayerSeekBar);
		// After 2000 ms of playback the bar has moved at least that far. It may lag the service's
		// position by up to 500 ms between updates.
		assertTrue(seekBar.getProgress() >= 2000);
		assertEquals(service.getCurrentPosition(), seekBar.getProgress(), 500);
		seek(host, player, 12000);
		// A seek to 12000 must reach the service within 100 ms.
		assertEquals(12000, service.getCurrentPosition(), 100);

		player.findViewById(R.id.MusicPlayerPauseButton).performClick();
		play(2000);
		assertTrue(AlsongServiceKpop.isPaused(service));
		assertEquals(View.VISIBLE, player.findViewById(R.id.MusicPlayerPlayButton).getVisibility());
		player.findViewById(R.id.MusicPlayerPlayButton).performClick();
		host.settle(200);
		assertFalse(AlsongServiceKpop.isPaused(service));

		// Next moves to Night Drive, the song after Morning Walk in the list.
		player.findViewById(R.id.MusicPlayerNextButton).performClick();
		host.settle(1000);
		assertEquals("Night Drive", text(player, R.id.MusicPlayerTitle));
		// Night Drive gets 400 ms of playback before Prev, and Prev must still lead back to
		// Morning Walk.
		play(400);
		player.findViewById(R.id.MusicPlayerPrevButton).performClick();
		host.settle(1000);
		assertEquals("Morning Walk", text(player, R.id.MusicPlayerTitle));

		player.findViewById(R.id.MusicPlayerShuffleButton).performClick();
		assertTrue(AlsongServiceKpop.isShuffleMode(service));
		// The shuffle choice is also kept in the playerShuffleMode preference.
		assertTrue(AlsongUtils.getPreferences(player).getBoolean("playerShuffleMode", false));
		int repeatMode = AlsongServiceKpop.getRepeatMode(service);
		player.findViewById(R.id.MusicPlayerRepeatButton).performClick();
		// Repeat cycles through three modes: from mode 2 a tap gives (2 + 1) % 3 = 0.
		assertEquals((repeatMode + 1) % 3, AlsongServiceKpop.getRepeatMode(service));

		player.findViewById(R.id.player_button_volume).performClick();
		SeekBar volume = (SeekBar) player.findViewById(R.id.MusicPlayerVolumeSeekBar);
		assertEquals(View.VISIBLE, volume.getVisibility());
		// The listener is called with fromUser true, as for a finger drag; the player must pass 9
		// on to the music stream's volume.
		volume.setProgress(9);
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 9, true);
		assertEquals(9, ((AudioManager) player.getSystemService(AudioManager.class)).getStreamVolume(AudioManager.STREAM_MUSIC));

		// back in the tab shell, its mini player bar opens the player on the song playing
		player.onBackPressed();
		host.backTo(shell);
		// performClick returns true only when a click listener ran, so this also proves the bar is
		// clickable.
		assertTrue(shell.findViewById(R.id.TabPlayerStatusContainer).performClick());
		MusicPlayerActivity again = host.startNext(MusicPlayerActivity.class, shell);
		host.settle(500);
		assertEquals("Morning Walk", text(again, R.id.MusicPlayerTitle));
	}

	@Test
	public void nextOntoASongWhoseFileWasDeletedAfterListingSkipsIt() throws Exception {
		// The finally block clears the alsong.music system property whatever the outcome, so the
		// next test does not start with it.
		Path media = AlsongLocalTabActivityTest.copyOfTheSamples();
		try {
			MusicPlayerActivity player = openPlayer("Morning Walk", true);
			Files.delete(media.resolve("Other Artist/03 Night Drive.mp3")); // as another app might
			player.findViewById(R.id.MusicPlayerNextButton).performClick();
			AlsongServiceKpop service = player.getService().service;
			// Waits up to 5000 ms for River Song to show and play, which means Next passed over
			// the deleted Night Drive.
			host.settleUntil(() -> "River Song".equals(text(player, R.id.MusicPlayerTitle)) && service.player.isPlaying(), 5000);
			// The deleted song is also taken out of the service's playlist, leaving two titles.
			assertEquals(Arrays.asList("Morning Walk", "River Song"), AlsongServiceKpopTest.titles(service.getPlaylist()));
		} finally {
			System.clearProperty("alsong.music");
		}
	}

	@Test
	public void theMenuAndTheEqualizerButtonOpenTheirScreens() throws Exception {
		MusicPlayerActivity player = openPlayer("Morning Walk", true);
		// With Wi-Fi on, the web items start their screens without the mobile-data dialog the next
		// test goes through.
		host.wifi(true);
		Toolbar toolbar = (Toolbar) player.findViewById(R.id.player_toolbar);
		// items and screens are parallel arrays: index i pairs a menu item with the activity it
		// must start.
		int[] items = { R.id.player_search_lyrics, R.id.player_now_playing, R.id.player_add_item, R.id.player_content_info,
				R.id.player_share, R.id.player_translate, R.id.Setting };
		Class<?>[] screens = { AlsongSearchLyricPage.class, ViewSongsInPlaylist.class, SelectPlaylistForAdd.class, LocalSongInfoActivity.class,
				TwitSongInfoSwitch.class, TranslateWebViewActivity.class, SettingMainActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(toolbar.getMenu().performIdentifierAction(items[i], 0));
			host.idle();
			// Each intent is consumed as it is read, so every loop pass checks the start made by
			// its own item.
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		player.findViewById(R.id.player_equalizer).performClick();
		assertEquals(AudioEffectActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void withoutWifiTheDialogRunsTheActionLastChosen() throws Exception {
		MusicPlayerActivity player = openPlayer("Morning Walk", true);
		// Without Wi-Fi, each web item first brings up a dialog.
		host.wifi(false);
		Toolbar toolbar = (Toolbar) player.findViewById(R.id.player_toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.player_share, 0);
		((MaterialDialog) ShadowDialog.getLatestDialog()).a(DialogAction.NEGATIVE).performClick();
		toolbar.getMenu().performIdentifierAction(R.id.player_search_lyrics, 0);
		((MaterialDialog) ShadowDialog.getLatestDialog()).a(DialogAction.POSITIVE).performClick();
		// After 200 ms, the first start recorded is the lyric search page, whose dialog got the
		// positive answer. The declined share dialog started nothing ahead of it.
		play(200);
		assertEquals(AlsongSearchLyricPage.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theHelpScreenShowsOverThePlayerOnlyTheFirstTime() throws Exception {
		// helpSeen false, so the player opens HelpActivity on this first opening.
		MusicPlayerActivity player = openPlayer("Morning Walk", false);
		HelpActivity help = host.startNext(HelpActivity.class, player);
		// While the help shows, the lyric view is hidden. The preference is already set to true,
		// so the help is not shown on later openings.
		assertEquals(View.GONE, player.findViewById(R.id.MusicPlayerLyricView).getVisibility());
		assertTrue(AlsongUtils.getPreferences(player).getBoolean("show_floating_help", false));
		// A touch-down on the help screen, then its result is delivered to the player, which must
		// show the lyric view again.
		help.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		host.returnResult(help, player);
		assertEquals(View.VISIBLE, player.findViewById(R.id.MusicPlayerLyricView).getVisibility());

		player.onBackPressed();
		host.backTo(shell);
		assertTrue(shell.findViewById(R.id.TabPlayerStatusContainer).performClick());
		MusicPlayerActivity again = host.startNext(MusicPlayerActivity.class, shell);
		host.settle(500);
		// Null here proves that reopening the player started no help screen.
		assertNull(nextStarted());
		assertEquals(View.VISIBLE, again.findViewById(R.id.MusicPlayerLyricView).getVisibility());
	}

	@Test
	public void aStreamingErrorShowsTheLinePopupWhichItsCloseButtonHides() throws Exception {
		MusicPlayerActivity player = openPlayer("Morning Walk", true);
		// as the service reports a streaming service under maintenance
		player.sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_STREAMING_ERROR").putExtra("code", 1));
		// Runs the broadcast delivery, so the receiver has reacted before the popup is checked.
		host.idle();
		View popup = player.findViewById(R.id.InfoPopupView);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(player.getString(R.string.line_popup_check), text(player, R.id.lineInfoPopupText));
		player.findViewById(R.id.lineInfoPopupClose).performClick();
		assertEquals(View.GONE, popup.getVisibility());
	}
}
