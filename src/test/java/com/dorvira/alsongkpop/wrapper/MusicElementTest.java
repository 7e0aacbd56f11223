/*
 * Checks that a MusicElement survives writing to and reading from a Parcel, and checks the static
 * duration and number helpers.
 */
package com.dorvira.alsongkpop.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicElementTest {
	@Test
	public void survivesAParcelRoundTripWithTrackNumbersOffsetBy1000() {
		MusicElement element = new MusicElement();
		element.trackId = 42;
		element.songId = "/music/song.mp3";
		element.title = "Title";
		element.artist = "Artist";
		element.duration = "185000";
		element.trackNo = "7";
		element.artistId = "99";
		element.selected = true;

		Parcel parcel = Parcel.obtain();
		element.writeToParcel(parcel, 0);
		// Rewinds to the start; reading from the write position would find no data.
		parcel.setDataPosition(0);
		MusicElement copy = (MusicElement) MusicElement.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(42, copy.trackId);
		assertEquals("/music/song.mp3", copy.songId);
		assertEquals("Title", copy.title);
		assertEquals("Artist", copy.artist);
		assertEquals("185000", copy.duration);
		// Track 7 reads back as 1007; album, never set, stays null, and selected is not carried,
		// so true comes back false.
		assertEquals("1007", copy.getTrackNo());
		assertEquals("99", copy.artistId);
		assertNull(copy.album);
		assertFalse(copy.selected);
	}

	@Test
	public void durationsAreFormattedAsMinutesAndSeconds() {
		// 185999 ms is 185 whole seconds, 3 min 5 s; the leftover 999 ms is dropped, not rounded
		// up to 3:06.
		assertEquals("3:05", MusicElement.formatDuration(185999));
		assertEquals("unknown", MusicElement.formatDurationOrUnknown("<unknown>"));
		// A string that is not a number gives -1 instead of throwing.
		assertEquals(-1, MusicElement.parseSafeInt("x"));
	}
}
