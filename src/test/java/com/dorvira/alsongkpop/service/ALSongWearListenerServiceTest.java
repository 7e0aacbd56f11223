/*
 * Feeds watch messages straight into ALSongWearListenerService and checks their effect on the
 * playback service. setUp clears stored state through newHost and starts the first song with
 * playAll, and only then builds the listener service. watch wraps a path and big-endian ints in a
 * MessageEvent and plays 250 ms so that the service can act. The tests cover play and pause, next
 * and previous, lyrics on, seek and off, seeks that must be ignored, and the data-change call.
 */
package com.dorvira.alsongkpop.service;

import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.loaded;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.play;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.playAll;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.n;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class ALSongWearListenerServiceTest {
	private AndroidHost host;
	private ALSongWearListenerService wear;

	@Before
	public void setUp() throws Exception {
		host = AlsongServiceKpopTest.newHost();
		playAll(host);
		// Google Play services starts the listener service to hand it the watch's messages.
		wear = Robolectric.buildService(ALSongWearListenerService.class).create().get();
	}

	/** The watch sends a message, with two ints as its data when given. */
	private void watch(String path, int... data) throws InterruptedException {
		// Four bytes per int, so watch(path, 1, id) sends 8 bytes, 1 then id, and a message with
		// no ints sends an empty array.
		ByteBuffer bytes = ByteBuffer.allocate(4 * data.length);
		for (int value : data)
			bytes.putInt(value);
		wear.onMessageReceived(new MessageEvent() {
			public String getPath() {
				return path;
			}

			public byte[] getData() {
				return bytes.array();
			}
		});
		// Lets the player clock and the posted work move on, so that each message's effect can be
		// asserted straight away.
		play(host, 250);
	}

	@Test
	public void theWatchsButtonsAndLyricsActOnPlayback() throws Exception {
		watch("/wear/play_pause");
		assertFalse(service().player.isPlaying());
		watch("/wear/play_pause");
		assertTrue(service().player.isPlaying());
		watch("/wear/next");
		loaded(host, "Night Drive");
		watch("/wear/prev");
		loaded(host, "Morning Walk");

		// With the lyrics on, a tap on line 1 of "Morning Walk" seeks to its time, 5 s.
		watch("/lyrics/on");
		// The seek below needs the lyrics loaded, so this waits up to 5 s for the listener to
		// exist and to stop loading.
		host.settleUntil(() -> service().lyricsListener != null && !service().lyricsListener.loading, 5000);
		int id = service().getCurrentElement().trackId;
		watch("/lyrics/seek", 1, id);
		assertEquals(5000, service().player.getCurrentPosition(), 300);
		watch("/lyrics/off");
		assertNull(service().lyricsListener);
	}

	@Test
	public void seeksForAnotherSongOrMisshapenAreDroppedAndADataChangeClearsTheWatchState() throws Exception {
		watch("/lyrics/on");
		host.settleUntil(() -> service().lyricsListener != null && !service().lyricsListener.loading, 5000);
		int id = service().getCurrentElement().trackId;
		// A seek for another track id and a seek carrying a single int must both be ignored, which
		// leaves the position under 3000.
		watch("/lyrics/seek", 2, id + 1);
		watch("/lyrics/seek", 2);
		assertTrue(service().player.getCurrentPosition() < 3000);

		assertNotNull(service().wearMessenger);
		// After this call and a short play, the service must have dropped both lyricsListener and
		// wearMessenger.
		wear.a(new n());
		play(host, 250);
		assertNull(service().lyricsListener);
		assertNull(service().wearMessenger);
	}
}
