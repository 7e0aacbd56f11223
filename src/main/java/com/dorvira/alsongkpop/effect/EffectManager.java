/*
 * Abstract contract for controlling equalizer, bass boost and virtualizer effects, implemented in
 * this document by AndroidEffectManager. Callers set the audio session, call initialize, use the
 * setters and getters, and call release when done. Band levels travel either one band at a time or
 * as a comma-separated string, and the enable setters return an int status.
 */
package com.dorvira.alsongkpop.effect;

public abstract class EffectManager {
    public abstract int setEqualizerEnabled(final boolean enable);

    public abstract short getBandLevel(short i);

    /**
     * Meant to be called before initialize, since initialize builds the effects on the session
     * chosen here.
     */
    public abstract void setAudioSession(int audioSession);

    public abstract void setBandLevels(String s);

    public abstract void setBandLevel(short index, short level);

    public abstract boolean isInitialized();

    public abstract int getCenterFrequency(short index);

    public abstract int setBassBoostEnabled(boolean enabled);

    public abstract boolean initialize();

    public abstract int setVirtualizerEnabled(boolean enabled);

    public abstract String getPresetName(short preset);

    public abstract void release();

    /**
     * Returns the levels as a comma-separated string in the form setBandLevels accepts.
     */
    public abstract String getBandLevels();

    public abstract void usePreset(short preset);

    public abstract void saveSettings();

    public abstract void setBassBoostStrength(short strength);

    public abstract void setVirtualizerStrength(short strength);

    public abstract boolean isEqualizerEnabled();

    public abstract short[] getBandLevelRange();

    public abstract short getNumberOfBands();

    public abstract short getPresetCount();

    public abstract boolean isEqualizerSupported();

    public abstract boolean isBassBoostEnabled();

    public abstract short getBassBoostStrength();

    public abstract boolean isBassBoostStrengthSupported();

    public abstract boolean isBassBoostSupported();

    public abstract boolean isVirtualizerEnabled();

    public abstract short getVirtualizerStrength();

    public abstract boolean isVirtualizerStrengthSupported();

    public abstract boolean isVirtualizerSupported();
}
