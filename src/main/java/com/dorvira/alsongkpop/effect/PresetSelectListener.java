/*
 * Callback for receiving the built-in preset the user chose.
 */
package com.dorvira.alsongkpop.effect;

interface PresetSelectListener {
    void onPresetSelected(EqualizerPreset preset);
}
