/*
 * One callback stores the chosen lyric size in preferences under lyric_text_size and dismisses;
 * the other only dismisses. The stored value is the seek bar progress shifted back by minSize, so
 * progress 6 with a minSize of 14 saves 20.
 */
package com.dorvira.alsongkpop.dialog;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.R;

final class LyricSizeCallback extends h {
	final LyricSizeDialog owner;
	final SharedPreferences pref;
	final int minSize;
	
	LyricSizeCallback(final LyricSizeDialog owner, final SharedPreferences pref, final int minSize) {
		this.owner = owner;
		this.pref = pref;
		this.minSize = minSize;
	}
	
	@Override
	public final void a(final c dialog) {
        final SharedPreferences.Editor editor = pref.edit();
        final SeekBar seekBar = (SeekBar)dialog.b().findViewById(R.id.sbLyricTextSize);
        editor.putInt("lyric_text_size", seekBar.getProgress() + minSize);
        // commit writes synchronously, so the new size is stored before the dialog closes.
        editor.commit();

		dialog.dismiss();
	}
	
	@Override
	public final void b(final c dialog) { dialog.dismiss(); }
}
