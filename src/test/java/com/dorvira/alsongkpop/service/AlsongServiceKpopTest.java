/*
 * Tests AlsongServiceKpop through the app's screens, its binder and its broadcasts. It also
 * supplies static helpers that other tests import: service, current, titles, play, waitFor,
 * loaded, playAll and newHost. The app loads songs and playlists on threads of its own, so the
 * helpers alternate between running the main looper and settling the host until a condition holds
 * or a time limit passes. Each test begins with newHost, which clears the database state kept in
 * static fields. The tests cover queue controls and broadcasts, song end under each repeat mode,
 * restoring on restart, unreadable files, audio focus, the Wi-Fi lock and the sleep timer.
 */
package com.dorvira.alsongkpop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.library.PlaylistDbHelper;
import com.dorvira.alsongkpop.recent.RecentMusic;
import com.dorvira.alsongkpop.recent.RecentMusicManager;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.setting.SettingFragment;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class AlsongServiceKpopTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AndroidHost host;

	@Before
	public void setUp() throws Exception {
		host = newHost();
	}

	/** The host for one more test in the same JVM: the app's databases keep the last test's in static fields. */
	public static AndroidHost newHost() throws Exception {
		// The static database and the singletons are cleared before the host is created, so the
		// app that the host starts opens fresh ones.
		PlaylistDbHelper.database = null;
		Singletons.reset(PlaylistDbHelper.class);
		Singletons.reset(MusicDatabase.class);
		return new AndroidHost();
	}

	public static AlsongServiceKpop service() {
		// The service is reached through the binder that AlsongAndroid holds.
		return AlsongAndroid.getInstance().playerService.service;
	}

	public static String current() {
		MusicElement element = service().getCurrentElement();
		// Null when the service has no current element.
		return element == null ? null : element.title;
	}

	public static List<String> titles(List songs) {
		List<String> titles = new ArrayList<String>();
		// Every item must be a MusicElement. Unlike the helper in MediaScannerReceiverTest, this
		// one skips nothing.
		for (Object song : songs)
			titles.add(((MusicElement) song).title);
		return titles;
	}

	/** Lets the song play on: the player's clock moves, and the loads started meanwhile post back. */
	public static void play(AndroidHost host, long millis) throws InterruptedException {
		// Runs in 250 ms looper steps, rounding up: play(host, 1000) is 4 steps and play(host,
		// 100) is one. Each step also settles the host for 20 so that background loads can post
		// back.
		for (long played = 0; played < millis; played += 250) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			host.settle(20);
		}
	}

	/** Runs the looper until the work the app does on threads of its own is done, at most 5 s. */
	public static void waitFor(AndroidHost host, BooleanSupplier done) throws InterruptedException {
		// The 5 s are wall-clock time. On timeout the method returns without failing, so callers
		// assert afterwards.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			host.settle(20);
	}

	/** Waits until the service has loaded the song (its load runs on a thread of its own). */
	public static void loaded(AndroidHost host, String title) throws InterruptedException {
		// Both the title and playState must match. If the 5 s run out, the assertion reports the
		// wrong or missing song.
		waitFor(host, () -> title.equals(current()) && service().playState == 4);
		assertEquals(title, current());
	}

	/** Hands the media store's songs to the service and plays the first, as a list tap and the player screen do. */
	public static void playAll(AndroidHost host) throws InterruptedException {
		host.idle();
		ArrayList<MusicElement> songs = new ArrayList<MusicElement>();
		// loadAllTracks fills the list that is passed in with the media store's songs.
		MusicDatabase.getInstance(RuntimeEnvironment.getApplication()).loadAllTracks(songs);
		AlsongServiceBinder binder = AlsongAndroid.getInstance().playerService;
		binder.setPlaylist(songs);
		// setPlaylist takes effect later, so the song is chosen only once the service holds the
		// whole list.
		waitFor(host, () -> binder.service.getPlaylistSize() == songs.size());
		binder.playTrackAt(songs.get(0).trackId);
		loaded(host, songs.get(0).title);
	}

	private Intent lastBroadcast(String action) {
		// Returns the last broadcast with the action, or null if none has been sent.
		Intent last = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				last = intent;
		return last;
	}

	private float volume() {
		// The left volume of the MediaPlayer shadow, which the fade changes.
		return shadowOf(service().player.player).getLeftVolume();
	}

	@Test
	public void aListTapPlaysTheQueueAndTheControlsMoveThroughIt() throws Exception {
		Activity shell = host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		Activity firstList = ((AlsongLocalTabActivity) ((AlsongTabActivity) shell).getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListView songs = (ListView) firstList.findViewById(R.id.TabListView);
		waitFor(host, () -> songs.getCount() > 1);
		songs.performItemClick(null, 1, 0); // row 0 is the "M" section header
		host.settle(300);
		// Builds the player screen from the intent the tap started, as Android would.
		Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		loaded(host, "Morning Walk");
		AlsongAndroid alsong = AlsongAndroid.getInstance();
		AlsongServiceKpop service = service();

		assertEquals(Arrays.asList("Morning Walk", "Night Drive", "River Song"), titles(service.getPlaylist()));
		assertTrue(service.player.isPlaying());
		assertEquals("Morning Walk", ((MusicElement) lastBroadcast("com.dorvira.alsongkpop.ALSONG_SONG_CHANGED_WITH_ITEM")
				.getParcelableExtra("com.dorvira.alsongkpop.ALSONG_PLAY_ITEM")).title);
		assertEquals("Morning Walk", lastBroadcast("com.android.music.metachanged").getStringExtra("track"));
		play(host, 1000);

		// Pause fades out before the player stops; play starts at half volume and fades in.
		alsong.togglePlayPause();
		// 20 ms in, the fade has lowered the volume but the player is still playing. After 250 ms
		// more it has stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertTrue(volume() < 1f && service.player.isPlaying());
		play(host, 250);
		assertFalse(service.player.isPlaying());
		assertTrue(alsong.isPaused());
		assertTrue(lastBroadcast("com.dorvira.alsongkpop.STATUS_CHANGED").getBooleanExtra("com.dorvira.alsongkpop.ALSONG_STATE_CHANGED", false));
		alsong.togglePlayPause();
		// Resuming starts at half volume, and 250 ms later the fade has reached full volume.
		assertEquals(0.5f, volume(), 0.01f);
		play(host, 250);
		assertEquals(1f, volume(), 0.01f);
		assertTrue(service.player.isPlaying());

		alsong.playNext();
		loaded(host, "Night Drive");
		alsong.playPrev(false);
		loaded(host, "Morning Walk");
		alsong.playerService.seekTo(10000);
		play(host, 500);
		// The seek has taken hold once the position is at least the 10000 it was given.
		assertTrue(alsong.getCurrentPosition() >= 10000);

		assertTrue(service.toggleShuffle());
		assertTrue(lastBroadcast("com.dorvira.alsongkpop.ALSONG_SHUFFLE_MODE_CHANGED").getBooleanExtra("extra_shuffle_mode", false));
		assertEquals(0, service.cycleRepeatMode()); // from the default, 2
		// The new modes are both broadcast and stored in preferences.
		assertEquals(0, lastBroadcast("com.dorvira.alsongkpop.ALSONG_REPEAT_MODE_CHANGED").getIntExtra("extra_repeat_mode", -1));
		assertTrue(AlsongUtils.getPreferences(app).getBoolean("playerShuffleMode", false));
		assertEquals(0, AlsongUtils.getPreferences(app).getInt("playerRepeatMode", -1));
	}

	@Test
	public void aFinishedSongMovesOnAsTheRepeatModeSaysAndGoesToTheRecentHistory() throws Exception {
		playAll(host);
		AlsongServiceBinder binder = AlsongAndroid.getInstance().playerService;
		AlsongServiceKpop service = binder.service;

		// Repeat all (2, the default): the next song follows.
		binder.seekTo(binder.getDuration() - 500);
		play(host, 1000);
		loaded(host, "Night Drive");
		// The recent history is keyed by the song file's absolute path, and the finished song is
		// counted once.
		RecentMusic record = (RecentMusic) new RecentMusicManager(app).recentMap.get(new File("stubs/media/Sample Artist/01 Morning Walk.mp3").getAbsolutePath());
		assertEquals("Morning Walk", record.music.title);
		assertEquals(1, record.count);

		// Repeat one: the song starts again.
		service.cycleRepeatMode();
		// From repeat all (2), two calls give 0 and then 1, repeat one.
		assertEquals(1, service.cycleRepeatMode());
		binder.seekTo(binder.getDuration() - 500);
		play(host, 1000);
		loaded(host, "Night Drive");
		// The same song starts again from the beginning and keeps playing.
		assertTrue(service.player.isPlaying() && service.player.getCurrentPosition() < 1000);

		// Repeat off: the last song ends the queue, which goes back to its first song, paused.
		service.cycleRepeatMode();
		// From 1, two calls give 2 and then 0, repeat off.
		assertEquals(0, service.cycleRepeatMode());
		service.playNextSong();
		loaded(host, "River Song");
		binder.seekTo(binder.getDuration() - 500);
		play(host, 1000);
		// Past the end of River Song, the last song, the queue returns to Morning Walk, paused.
		loaded(host, "Morning Walk");
		assertTrue(service.paused);
		assertFalse(service.player.isPlaying());

		// Shuffle with repeat off plays each song once, then stops.
		service.toggleShuffle();
		service.togglePlayPause();
		List<String> played = new ArrayList<String>();
		// The cap of 4 stops the loop, where a shuffle that never pauses would otherwise keep
		// going, and the size check then fails.
		while (!service.paused && played.size() < 4) {
			played.add(current());
			binder.seekTo(binder.getDuration() - 500);
			play(host, 1000);
			// Waits for whichever song became current to load.
			loaded(host, current());
		}
		assertEquals(3, played.size());
		assertTrue(played.containsAll(Arrays.asList("Morning Walk", "Night Drive", "River Song")));
		assertTrue(service.paused);
	}

	@Test
	public void theQueueAndItsSongAreRestoredWhenTheServiceStartsAgain() throws Exception {
		playAll(host);
		AlsongServiceKpop service = service();
		service.playNextSong();
		loaded(host, "Night Drive");
		// The queue writer thread must finish, and nowPlaying must hold the current id, before a
		// second service reads the saved state.
		service.playlistThread.join();
		waitFor(host, () -> AlsongUtils.getPreferences(app).getInt("nowPlaying", -1) == service.currentId);

		// A second service instance, created from the saved queue and nowPlaying.
		AlsongServiceKpop restarted = Robolectric.buildService(AlsongServiceKpop.class).create().get();
		waitFor(host, () -> restarted.playState == 4);

		assertEquals(Arrays.asList("Morning Walk", "Night Drive", "River Song"), titles(restarted.getPlaylist()));
		assertEquals("Night Drive", restarted.getCurrentElement().title);
		// The restored song is paused until it is toggled.
		assertTrue(restarted.paused);
		play(host, 250);
		restarted.togglePlayPause();
		play(host, 250);
		assertTrue(restarted.player.isPlaying());
	}

	@Test
	public void aSongThatCannotBeOpenedIsSkippedAndDroppedFromTheQueue() throws Exception {
		String[] files = { "Other Artist/03 Night Drive.mp3", "Sample Artist/02 River Song.mp3", "Sample Artist/01 Morning Walk.mp3" };
		// Opening the Night Drive file throws, while the other two still open.
		ShadowMediaPlayer.addException(DataSource.toDataSource(new File("stubs/media", files[0]).getAbsolutePath()), new IOException("unreadable"));
		playAll(host);
		AlsongServiceKpop service = service();

		// Moving on from Morning Walk hits Night Drive, which fails, so playback skips to River
		// Song and Night Drive is dropped from the queue.
		service.playNextSong();
		loaded(host, "River Song");
		assertTrue(service.player.isPlaying());
		assertEquals(Arrays.asList("Morning Walk", "River Song"), titles(service.getPlaylist()));
		assertEquals(app.getString(R.string.player_cannot_play), ShadowToast.getTextOfLatestToast());

		// When every song left fails, they are all dropped and playback stops.
		for (String file : files)
			ShadowMediaPlayer.addException(DataSource.toDataSource(new File("stubs/media", file).getAbsolutePath()), new IOException("unreadable"));
		service.playNextSong();
		waitFor(host, () -> service.getPlaylistSize() == 0);
		assertEquals(0, service.getPlaylistSize());
		assertTrue(service.paused);
		assertFalse(service.player.isPlaying());
	}

	@Test
	public void losingAudioFocusPausesAndRegainingItResumesWhatWasPlaying() throws Exception {
		playAll(host);
		AlsongServiceKpop service = service();
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

		// A transient loss pauses playback, and the gain that follows resumes it.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		play(host, 250);
		assertFalse(service.player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		play(host, 250);
		assertTrue(service.player.isPlaying());

		// Paused by the user before the loss: the gain does not start it.
		service.togglePlayPause();
		play(host, 250);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		play(host, 250);
		assertFalse(service.player.isPlaying());
	}

	@Test
	public void aStreamBufferedToItsEndLetsTheWifiLockGo() throws Exception {
		playAll(host);
		AlsongServiceKpop service = service();
		AlsongServiceKpop.acquireWifiLock(service); // as the load of a streamed song does
		// At 40 percent buffered the lock stays held. Only at 100 is it released.
		service.player.onBufferingUpdate(service.player.player, 40);
		host.idle();
		assertTrue(service.wifiLock.isHeld());
		service.player.onBufferingUpdate(service.player.player, 100);
		host.idle();
		assertFalse(service.wifiLock.isHeld());
	}

	@Test
	public void theSleepTimerChosenInSettingsStopsPlaybackWhenItRunsOut() throws Exception {
		Activity shell = host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		((AlsongTabActivity) shell).getTabHost().setCurrentTab(3);
		host.settle(1500);
		FragmentActivity settings = (FragmentActivity) ((AlsongTabActivity) shell).getLocalActivityManager().getCurrentActivity();
		SettingFragment fragment = (SettingFragment) settings.getSupportFragmentManager().getFragments().get(0);

		// Refused while nothing plays.
		chooseTimer(fragment, 1);
		assertEquals(app.getString(R.string.player_timer_cannot_work), ShadowToast.getTextOfLatestToast());
		assertFalse(AlsongUtils.getPreferences(app).contains("TimerTime"));

		playAll(host);
		chooseTimer(fragment, 1); // 15 minutes
		assertEquals(15, AlsongUtils.getPreferences(app).getInt("TimerTime", 0));
		// Inflates the content view of notification 943 to read its artist line, which shows the
		// timer's remaining minutes.
		TextView artistLine = (TextView) shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(943).contentView.apply(app, null).findViewById(R.id.tvArtist);
		assertEquals("Sleep timer: 15 min left", artistLine.getText().toString());

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Fires one scheduled alarm per minute. Playback must still be running before each one,
		// and it stops only after the fifteenth.
		for (int minute = 1; minute <= 15; minute++) {
			assertFalse(service().paused);
			shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
			host.idle();
		}
		play(host, 250);
		assertFalse(service().player.isPlaying());
		// Once the timer has run out, no alarm is left, TimerTime is removed and the times-up
		// toast is shown.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertFalse(AlsongUtils.getPreferences(app).contains("TimerTime"));
		assertEquals(app.getString(R.string.tab_timer_toast_times_up), ShadowToast.getTextOfLatestToast());
	}

	private void chooseTimer(SettingFragment fragment, int index) {
		// Finds the row whose preference key is key_others_play_timer and clicks it. The row's
		// view is passed as a real tap would pass it.
		ListView preferences = fragment.h();
		ListAdapter adapter = preferences.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Preference && "key_others_play_timer".equals(((Preference) adapter.getItem(i)).getKey()))
				preferences.performItemClick(adapter.getView(i, null, preferences), i, adapter.getItemId(i));
		host.idle();
		ListView choices = ((com.afollestad.materialdialogs.c) ShadowDialog.getLatestDialog()).getListView();
		// Clicks the choice at index in the dialog that opened, passing index as both position and
		// id.
		choices.performItemClick(choices.getAdapter().getView(index, null, choices), index, index);
		host.idle();
	}
}
