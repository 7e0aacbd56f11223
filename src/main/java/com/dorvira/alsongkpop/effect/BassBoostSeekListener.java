/*
 * Applies the bass boost seek bar only when a drag ends, passing its progress straight through as
 * the strength and then persisting all effect settings; moves during the drag do nothing.
 */
package com.dorvira.alsongkpop.effect;

import android.widget.SeekBar;

final class BassBoostSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioEffectActivity activity;

    BassBoostSeekListener(AudioEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.engine.setBassBoostStrength((short) seekBar.getProgress());
        activity.engine.saveSettings();
    }
}
