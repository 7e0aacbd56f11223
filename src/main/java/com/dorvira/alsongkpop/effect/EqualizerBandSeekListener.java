/*
 * Tracks one equalizer band's seek bar, converting its progress into a band level and label text.
 * The level is applied and saved only when the drag ends, and the activity's preset selection is
 * cleared if the drag changed it.
 */
package com.dorvira.alsongkpop.effect;

import android.widget.SeekBar;
import android.widget.TextView;

final class EqualizerBandSeekListener implements SeekBar.OnSeekBarChangeListener {
    private short band;
    private short level;
    private short startLevel;
    private TextView label;
    final AudioEffectActivity activity;

    public EqualizerBandSeekListener(AudioEffectActivity activity, short band, TextView label) {
        this.activity = activity;
        this.band = band;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Offsets progress by the activity's minimum and scales by 100, the platform's millibel
        // units. Example: minLevel -15 and progress 18 give 300, shown as 3.
        level = (short) ((activity.minLevel + progress) * 100);
        label.setText(String.valueOf(level / 100));
    }

    /**
     * Remembered so that clearPresetSelection runs only if the drag changed the level.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        startLevel = (short) ((activity.minLevel + seekBar.getProgress()) * 100);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (startLevel != level)
            activity.clearPresetSelection();
        // Every release applies the level and persists all effect settings.
        activity.engine.setBandLevel(band, level);
        activity.engine.saveSettings();
    }
}
