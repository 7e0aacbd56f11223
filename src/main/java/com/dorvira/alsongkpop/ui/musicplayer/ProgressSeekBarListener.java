/*
 * Seeks playback when the user lets go of the progress bar. Touch start sets the activity's
 * seekBarTracking flag, and release sends the bar's position to the service, shows it as time text
 * and clears the flag.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.widget.SeekBar;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MusicPlayerActivity activity;

    ProgressSeekBarListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
    	// Do Nothing on Progress
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
        activity.seekBarTracking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
		// The progress value is used directly as the position for both seekTo and formatDuration.
		int position = seekbar.getProgress();
		AlsongServiceBinder binder = activity.getService();
		// With no bound service the seek is skipped and seekBarTracking stays true.
		if (binder != null) {
			binder.seekTo(position);
			activity.currentTimeText.setText(MusicElement.formatDuration(position));
			activity.seekBarTracking = false;
		}
    }
}
