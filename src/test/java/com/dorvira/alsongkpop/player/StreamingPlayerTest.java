/*
 * Checks the section repeat of StreamingPlayer from the player screen. The repeat button is
 * tapped, then the start and end time views, with play letting the clock run between them. The
 * marks therefore fall about 2 s and 5 s in, and they are read from the player's startPosition and
 * endPosition. A loop then samples the position every 250 ms to see that it stays inside the
 * section and jumps back, and clearing the marks lets playback run past the old end.
 */
package com.dorvira.alsongkpop.player;

import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.play;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.playAll;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class StreamingPlayerTest {
	@Test
	public void theSectionMarkedOnThePlayerScreenPlaysOverAndOver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AndroidHost host = new AndroidHost();
		playAll(host);
		// The player screen, as the playback notification opens it.
		Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(943).contentIntent).getSavedIntent();
		Activity player = Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get();
		host.settle(500);
		StreamingPlayer streamingPlayer = service().player;

		player.findViewById(R.id.player_repeat).performClick();
		play(host, 2000);
		player.findViewById(R.id.MusicPlayerRepeatStartTime).performClick();
		play(host, 3000);
		player.findViewById(R.id.MusicPlayerRepeatEndTime).performClick();
		// The start is taken after 2000 ms of play, and the end after 3000 ms more, so 2000 + 3000
		// = 5000. The 300 ms slack covers play's 250 ms steps.
		int start = streamingPlayer.startPosition, end = streamingPlayer.endPosition;
		assertEquals(2000, start, 300);
		assertEquals(5000, end, 300);
		assertEquals("0:02", ((TextView) player.findViewById(R.id.MusicPlayerRepeatStartTime)).getText().toString());
		assertEquals("0:05", ((TextView) player.findViewById(R.id.MusicPlayerRepeatEndTime)).getText().toString());

		boolean wentBack = false;
		int last = streamingPlayer.getCurrentPosition();
		for (int i = 0; i < 20; i++) {
			play(host, 250);
			int position = streamingPlayer.getCurrentPosition();
			// The +500 allows for playback running past the end between a jump back and the next
			// sample, which is taken 250 ms after the last.
			assertTrue(position + " outside the section", position >= start && position <= end + 500);
			// Becomes true once a sample is lower than the one before it, that is, playback went
			// back to the start.
			wentBack |= position < last;
			last = position;
		}
		assertTrue(wentBack);

		player.findViewById(R.id.MusicPlayerRepeatClearTime).performClick();
		play(host, 3000);
		// Once the marks are cleared, 3000 ms more of play must carry the position beyond the old
		// end plus 500.
		assertTrue(streamingPlayer.getCurrentPosition() > end + 500);
	}
}
