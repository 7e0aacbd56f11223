/*
 * Shows LyricSizeDialog in a bare FragmentActivity and checks that its SeekBar holds the size as
 * an offset above the lyric_minimum_size dimension. A stored size of minimum + 7 shows as progress
 * 7, and moving it to 10 and confirming stores minimum + 10 under lyric_text_size.
 */
package com.dorvira.alsongkpop.dialog;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.c;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LyricSizeDialogTest {
	@Test
	public void theSeekBarShowsAndSavesTheSizeAboveTheMinimum() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// getDimension gives pixels at the test's density, cut to int, so the expected values
		// follow whatever density Robolectric uses.
		int minimum = (int) activity.getResources().getDimension(R.dimen.lyric_minimum_size);
		SharedPreferences prefs = AlsongUtils.getPreferences(activity);
		prefs.edit().putInt("lyric_text_size", minimum + 7).commit();
		LyricSizeDialog fragment = new LyricSizeDialog();
		// commitNow creates the dialog right away, so getDialog is set on the next line.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "lyric_size").commitNow();
		c dialog = (c) fragment.getDialog();
		SeekBar seekBar = (SeekBar) dialog.b().findViewById(R.id.sbLyricTextSize);
		assertEquals(7, seekBar.getProgress());

		seekBar.setProgress(10);
		dialog.a(DialogAction.POSITIVE).performClick();
		assertEquals(minimum + 10, prefs.getInt("lyric_text_size", 0));
	}
}
