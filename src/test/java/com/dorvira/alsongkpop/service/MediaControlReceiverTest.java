/*
 * Drives the playback service through the controls outside its screens: the playback
 * notification's buttons, system broadcasts for noisy audio and headset plugging, a controller
 * broadcast carrying key codes, and media-button key events delivered to RemoteControlReceiver.
 * Before each test, setUp builds a fresh host with AlsongServiceKpopTest.newHost and starts the
 * whole library with playAll. The tests expect the queue to run Morning Walk, Night Drive, then
 * River Song. After every action the test runs the host's queued work (idle, startCommands or a
 * timed play) before it checks the service's player, because each control's effect only lands once
 * that work has run. Preferences written during a test change how the broadcasts after it are
 * handled.
 */
package com.dorvira.alsongkpop.service;

import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.current;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.loaded;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.play;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.playAll;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.receiver.RemoteControlReceiver;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class MediaControlReceiverTest {
	/**
	 * Robolectric's application, used for sending broadcasts, reading preferences and looking up
	 * system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Rebuilt in setUp, so no playback state carries over from one test to the next.
	 */
	private AndroidHost host;

	@Before
	public void setUp() throws Exception {
		host = AlsongServiceKpopTest.newHost();
		playAll(host);
	}

	/** The playback notification as the status bar shows it. */
	private View notification() {
		// Looks up the notification posted under id 943 on the shadow NotificationManager and
		// inflates its RemoteViews into a real View so its buttons can be clicked. It returns null
		// when nothing is posted, which the close check relies on.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(943);
		return notification == null ? null : notification.contentView.apply(app, null);
	}

	/**
	 * Assumes the view with that id is a TextView; any other type throws ClassCastException.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Each call inflates a fresh copy of the notification, so the notification must be showing.
	 * After the click, idle lets the service act on what the button sent.
	 */
	private void tap(int button) {
		notification().findViewById(button).performClick();
		host.idle();
	}

	@Test
	public void theNotificationShowsTheSongAndItsButtonsActOnTheService() throws Exception {
		assertEquals("Morning Walk", text(notification(), R.id.tvTitle));
		assertEquals("Sample Artist", text(notification(), R.id.tvArtist));
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(943);
		// The notification body's content intent targets the player screen, so tapping the song
		// opens the player.
		assertEquals(MusicPlayerActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		tap(R.id.ivNext);
		loaded(host, "Night Drive");
		assertEquals("Night Drive", text(notification(), R.id.tvTitle));

		// Past 3 s, previous starts the song again; within them it goes back a song.
		play(host, 4000);
		// After 4000 ms of playback the position is past 3 s, so this press restarts Night Drive
		// (position under 1000). The second press comes right after, well inside 3 s, and steps
		// back to Morning Walk.
		tap(R.id.ivPrev);
		loaded(host, "Night Drive");
		assertTrue(service().player.getCurrentPosition() < 1000);
		tap(R.id.ivPrev);
		loaded(host, "Morning Walk");

		// Play/pause toggles, so two taps are needed to go from playing to paused and back to
		// playing. Each 250 ms of play gives the service time to apply the change.
		tap(R.id.ivPlayPause);
		play(host, 250);
		assertFalse(service().player.isPlaying());
		tap(R.id.ivPlayPause);
		play(host, 250);
		assertTrue(service().player.isPlaying());

		// Close both stops playback and cancels the notification, so notification() returns null.
		tap(R.id.ivClose);
		play(host, 250);
		assertFalse(service().player.isPlaying());
		assertNull(notification());
	}

	@Test
	public void headsetAndControllerButtonsActOnPlayback() throws Exception {
		// Noisy audio pauses whatever is playing, which gives the headset checks below a paused
		// starting point.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		play(host, 250);
		assertFalse(service().player.isPlaying());

		// Plugging a headset in plays only with plugInPlay.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		play(host, 250);
		assertFalse(service().player.isPlaying());
		AlsongUtils.getPreferences(app).edit().putBoolean("plugInPlay", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		play(host, 250);
		assertTrue(service().player.isPlaying());

		// Without plugOffPause, unplugging plays on.
		AlsongUtils.getPreferences(app).edit().putBoolean("plugOffPause", false).commit();
		// Both broadcasts are sent, as on a real unplug. With plugOffPause false, neither one
		// stops playback.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		play(host, 250);
		assertTrue(service().player.isPlaying());

		// Controller key codes: 2 pauses, 1 plays, 3 toggles, 4 next, 8 previous.
		int[] keys = { 2, 1, 3, 3, 4, 8 };
		// Entries are matched by index with keys and songs. Tracing from playing Morning Walk: 2
		// pauses, 1 plays, 3 pauses, 3 plays, 4 loads Night Drive, and 8, pressed only about 250
		// ms into Night Drive, goes back to Morning Walk. Playback keeps running across both
		// skips.
		boolean[] playing = { false, true, false, true, true, true };
		String[] songs = { "Morning Walk", "Morning Walk", "Morning Walk", "Morning Walk", "Night Drive", "Morning Walk" };
		for (int i = 0; i < keys.length; i++) {
			// The key code travels as an int extra. loaded then waits until the service holds the
			// expected song before play runs time forward.
			app.sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON").putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", keys[i]));
			host.idle();
			loaded(host, songs[i]);
			play(host, 250);
			assertEquals("key " + keys[i], playing[i], service().player.isPlaying());
		}
	}

	/** Android's part for a headset or Bluetooth button: a press and release sent to the registered receiver. */
	private void press(int keyCode, long time) {
		// The down and the up share one event time. After each broadcast, startCommands hands the
		// service whatever start commands the receiver queued, so the key reaches the service
		// before the next step.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, RemoteControlReceiver.class));
			app.sendBroadcast(button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(time, time, action, keyCode, 0)));
			host.startCommands(service());
		}
	}

	@Test
	public void mediaButtonsToggleOnOnePressAndSkipOnTwo() throws Exception {
		play(host, 1000);
		press(KeyEvent.KEYCODE_HEADSETHOOK, SystemClock.uptimeMillis());
		assertTrue(service().player.isPlaying()); // it waits for a second press
		// No second press came within the 500 ms, so the single press takes effect as a toggle and
		// playback pauses.
		play(host, 500);
		assertFalse(service().player.isPlaying());

		long now = SystemClock.uptimeMillis();
		// Two presses 200 ms apart count as a double press and skip to Night Drive. Playback was
		// paused beforehand and stays paused after the skip.
		press(KeyEvent.KEYCODE_HEADSETHOOK, now);
		press(KeyEvent.KEYCODE_HEADSETHOOK, now + 200);
		loaded(host, "Night Drive");
		play(host, 500);
		assertFalse(service().player.isPlaying());

		// useBluetoothKey off: the buttons are ignored.
		AlsongUtils.getPreferences(app).edit().putBoolean("useBluetoothKey", false).commit();
		// With the preference off, the next key changes nothing. Turning it back on lets the same
		// key move to River Song.
		press(KeyEvent.KEYCODE_MEDIA_NEXT, SystemClock.uptimeMillis());
		assertEquals("Night Drive", current());
		AlsongUtils.getPreferences(app).edit().putBoolean("useBluetoothKey", true).commit();
		press(KeyEvent.KEYCODE_MEDIA_NEXT, SystemClock.uptimeMillis());
		loaded(host, "River Song");
	}
}
