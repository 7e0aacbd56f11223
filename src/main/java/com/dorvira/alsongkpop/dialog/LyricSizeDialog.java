/*
 * Builds a dialog with a seek bar and a preview text view for choosing the lyric text size in
 * pixels. The seek bar runs from 0 to maxSize minus minSize, so its progress is an offset from
 * minSize. LyricSizeSeekListener resizes the preview as the bar moves, and LyricSizeCallback saves
 * progress plus minSize to the same lyric_text_size preference read here.
 */
package com.dorvira.alsongkpop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.g;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;

public final class LyricSizeDialog extends DialogFragment {
	/**
	 * A pixel dimension truncated to int, used as the fallback when no size has been saved.
	 */
	public static int getDefaultLyricSize(final Context context) {	return (int)(context.getResources().getDimension(R.dimen.lyric_default_size)); }
	
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Both bounds are pixel dimensions truncated to int, like the stored size.
		final int maxSize = (int)getActivity().getResources().getDimension(R.dimen.lyric_maximum_size);
		final int minSize = (int)getActivity().getResources().getDimension(R.dimen.lyric_minimum_size);
		final SharedPreferences pref = AlsongUtils.getPreferences(getActivity());
		SkinManager.getInstance();

		final c dialog
		= new g(getActivity())
		.a(R.string.setting_others_lyric_size_title).a().d().f().e()
		.a(R.layout.dialog_setting_lyric_text_size, true)
		.e(R.string.select_song_for_add_dialog_okay).f(R.string.playlist_add_neg)
		.a(new LyricSizeCallback(this, pref, minSize))
		.h();
		
		final TextView lyricsPreviewTextView = (TextView)dialog.b().findViewById(R.id.tvLyricTextSize);
		lyricsPreviewTextView.setTextColor(getResources().getColor(R.color.material_dialog_title));
		final SeekBar seekBar = (SeekBar)dialog.b().findViewById(R.id.sbLyricTextSize);
		// On these older API levels the seek bar gets explicit horizontal padding.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			final int padding = getResources().getDimensionPixelOffset(R.dimen.seekbar_padding);
			seekBar.setPadding(padding, 0, padding, 0);
		}
		lyricsPreviewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pref.getInt("lyric_text_size", LyricSizeDialog.getDefaultLyricSize(getActivity())));
		seekBar.setMax(maxSize-minSize);
		// Progress is the saved size minus minSize, so a saved 20 with a minSize of 14 gives 6.
		// SeekBar clamps any value outside 0 to max.
		seekBar.setProgress(pref.getInt("lyric_text_size", LyricSizeDialog.getDefaultLyricSize(getActivity()))-minSize);
		seekBar.setOnSeekBarChangeListener(new LyricSizeSeekListener(this, lyricsPreviewTextView, minSize));
		
		return dialog;
	}

}
