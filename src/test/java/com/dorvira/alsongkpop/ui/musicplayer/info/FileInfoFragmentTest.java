package com.dorvira.alsongkpop.ui.musicplayer.info;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FileInfoFragmentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The date and track number the song info screen shows for the file. */
	private String[] shown(String path, String trackNo) {
		MusicElement song = new MusicElement();
		song.songId = path;
		song.trackNo = trackNo;
		Bundle arguments = new Bundle();
		arguments.putParcelable("song", song);
		FileInfoFragment fragment = new FileInfoFragment();
		fragment.setArguments(arguments);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return new String[] {
			((TextView) fragment.getView().findViewById(R.id.tvSongInfoCreateDate)).getText().toString(),
			((TextView) fragment.getView().findViewById(R.id.tvSongInfoTrack)).getText().toString() };
	}

	private File fileOf(int year, int month, int day) throws Exception {
		Calendar date = Calendar.getInstance();
		date.set(year, month - 1, day, 12, 0, 0);
		File file = folder.newFile();
		file.setLastModified(date.getTimeInMillis());
		return file;
	}

	@Test
	public void datesAndTrackNumbersAreShownOrMarkedUnknown() throws Exception {
		// Track numbers above 1000 keep their last three digits.
		assertEquals("2021.3.5 12", join(shown(fileOf(2021, 3, 5).getPath(), "1012")));
		// 1980 is a placeholder date; 1000 is no track number.
		assertEquals("Unknown Unknown", join(shown(fileOf(1980, 6, 1).getPath(), "1000")));
		// A missing file has no date; a track number that is no number is shown as it is.
		assertEquals("Unknown A-1", join(shown(new File(folder.getRoot(), "gone.mp3").getPath(), "A-1")));
	}

	private static String join(String[] shown) {
		return shown[0] + " " + shown[1];
	}
}
