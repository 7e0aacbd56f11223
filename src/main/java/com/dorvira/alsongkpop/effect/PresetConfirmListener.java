package com.dorvira.alsongkpop.effect;

import android.view.View;

final class PresetConfirmListener implements View.OnClickListener {
    final EQPresetActivity activity;

    PresetConfirmListener(EQPresetActivity activity) {
        this.activity = activity;
    }

    /**
     * The toolbar's back arrow: like the Back key, it restores the levels saved on entry and
     * closes the activity.
     */
    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
