/*
 * Serializable built-in preset pairing an index with a display name looked up from the app's
 * preset resource array.
 */
package com.dorvira.alsongkpop.effect;

import android.content.Context;

import com.dorvira.alsongkpop.R;

import java.io.Serializable;

public final class EqualizerPreset implements Serializable {
    short index;
    private String name;

    public EqualizerPreset(Context context, short preset) {
        super();
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        name = context.getResources().getStringArray(R.array.equalizer_preset_info_array)[preset];
        index = preset;
    }

    @Override
    public String toString() {
        // ArrayAdapter shows this name in the list row.
        return name;
    }
}
