/*
 * Applies the virtualizer seek bar only when a drag ends, passing its progress directly as the
 * strength and then persisting all effect settings; moves during the drag do nothing.
 */
package com.dorvira.alsongkpop.effect;

import android.widget.SeekBar;

final class VirtualizerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioEffectActivity activity;

    VirtualizerSeekListener(AudioEffectActivity activity) {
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
        activity.engine.setVirtualizerStrength((short) seekBar.getProgress());
        activity.engine.saveSettings();
    }
}
