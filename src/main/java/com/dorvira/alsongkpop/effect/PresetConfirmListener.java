package com.dorvira.alsongkpop.effect;

import android.view.View;

final class PresetConfirmListener implements View.OnClickListener {
    final EQPresetActivity activity;

    PresetConfirmListener(EQPresetActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity closes even when no preset was chosen, and in that case no listener call is
     * made.
     */
    @Override
    public final void onClick(View view) {
        if (activity.selectedPreset != null)
            activity.presetListener.onPresetSelected(activity.selectedPreset);
        activity.finish();
    }
}
