/*
 * Keeps the preview's pixel text size equal to progress plus minSize whenever the bar moves,
 * whether the user or code moved it. This matches the value LyricSizeCallback saves. Touch start
 * and stop are ignored.
 */
package com.dorvira.alsongkpop.dialog;

import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

final class LyricSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final LyricSizeDialog owner;
	final TextView preview;
	final int minSize;
	
	LyricSizeSeekListener(final LyricSizeDialog owner, final TextView lyricsPreviewTextView, final int minSize) {
		this.owner = owner;
		this.preview = lyricsPreviewTextView;
		this.minSize = minSize;
	}
	
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {}
	
	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {}
	
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {	preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress + minSize); }
}
