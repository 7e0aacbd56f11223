/*
 * Wraps the platform Equalizer, BassBoost and Virtualizer effects for one audio session and keeps
 * their settings in SharedPreferences. setAudioSession picks the session and initialize builds the
 * three effects through createEffects. release saves the settings before tearing the effects down,
 * and a change of session releases them so the next initialize rebuilds them. Enabled flags,
 * strengths and band levels are mirrored in fields that win over stored preferences when effects
 * are recreated, so changes made since the last save survive a rebuild. Most other getters and
 * setters call the effect objects directly and need a successful initialize first.
 */
package com.dorvira.alsongkpop.effect;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.util.Log;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.StringTokenizer;

public final class AndroidEffectManager extends EffectManager {
    /**
     * Session the effects attach to; the constructor sets it to 0 and setAudioSession only assigns
     * an int, so initialize never finds it null.
     */
    private Integer audioSession = null;
    /**
     * Cached level per equalizer band; a length different from the equalizer's band count makes
     * createEffects rebuild it from preferences.
     */
    private short[] bandLevels = null;
    /**
     * This and the other boxed fields start null, meaning createEffects must read the stored
     * preference; once a setter assigns them, they are reapplied on every rebuild.
     */
    private Short bassBoostStrength = null;
    private Short virtualizerStrength = null;
    private Boolean equalizerEnabled = null;
    private Boolean bassBoostEnabled = null;
    /**
     * True only between a successful createEffects and the next releaseEffects.
     */
    private boolean initialized = false;
    private Boolean virtualizerEnabled = null;
    private Context context;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;

    public AndroidEffectManager(Context ctx) {
        context = ctx;
        audioSession = 0;
        if (Build.MODEL != null) {
            String model = Build.MODEL;
            // Matches any model string that begins with this prefix, so variants with longer
            // suffixes also qualify.
            boolean probe = model.startsWith("SHV-E330");
            // on these devices a reverb effect is created and released once in the background
            if (probe) new ReverbProbeThread(this).start();
        }
    }

    /**
     * Reads only the stored flags, so it works without any effect instance; a missing key counts
     * as off.
     */
    public static boolean isAnyEffectEnabled(Context context) {
        SharedPreferences prefs = AlsongUtils.getPreferences(context);
        boolean equalizerSound = prefs.getBoolean("use_equalizer", false);
        boolean bassBoostSound = prefs.getBoolean("use_bassboost", false);
        boolean virtualizerSound = prefs.getBoolean("use_virtualizer", false);
        return (equalizerSound || bassBoostSound || virtualizerSound);
    }

    /**
     * Builds all three effects on the given session at priority 0 and applies each setting,
     * preferring the cached field, then the stored preference, then a default of off or zero. Any
     * RuntimeException, including a NumberFormatException from a malformed stored number, releases
     * whatever was created and returns false; success returns true.
     */
    private boolean createEffects(int audioSession) {
        boolean result;

        // Drops effects left from an earlier session so only one set is attached at a time.
        releaseEffects();
        try {
            equalizer = new Equalizer(0, audioSession);
            bassBoost = new BassBoost(0, audioSession);
            virtualizer = new Virtualizer(0, audioSession);
            SharedPreferences prefs = AlsongUtils.getPreferences(this.context);
            if (equalizerEnabled == null)
                this.equalizerEnabled = prefs.getBoolean("use_equalizer", false);
            this.equalizer.setEnabled(this.equalizerEnabled.booleanValue());
            // Rebuilds the cache on first creation or when the band count differs, e.g. 5 cached
            // levels against an equalizer reporting 10 bands gives a fresh 10-entry array;
            // otherwise the cached levels are pushed to the new equalizer band by band.
            if (bandLevels == null || bandLevels.length != this.equalizer.getNumberOfBands()) {
                bandLevels = new short[this.equalizer.getNumberOfBands()];
                String bandLevelsString = prefs.getString("equalizer_setting", null);
                if (bandLevelsString != null) {
                    // setBandLevels writes both the equalizer and the fresh array, so the cache
                    // ends up holding the stored levels.
                    setBandLevels(bandLevelsString);
                }
            } else {
                for (int i = 0; i < this.bandLevels.length; ++i) {
                    this.equalizer.setBandLevel((short) i, this.bandLevels[i]);
                }
            }
            if (bassBoostEnabled == null)
                bassBoostEnabled = prefs.getBoolean("use_bassboost", false);
            this.bassBoost.setEnabled(this.bassBoostEnabled.booleanValue());
            // Example: no cached strength and a stored "500" calls setBassBoostStrength(500),
            // which also caches 500 for later rebuilds.
            if (this.bassBoostStrength == null) {
                String str = prefs.getString("bassboost_setting", null);
                if (str != null)
                    setBassBoostStrength(Short.valueOf(str));
                else
                    setBassBoostStrength((short) 0);
            } else
                this.bassBoost.setStrength(this.bassBoostStrength);
            if (virtualizerEnabled == null) {
                virtualizerEnabled = prefs.getBoolean("use_virtualizer", false);
            }
            this.virtualizer.setEnabled(this.virtualizerEnabled.booleanValue());
            if (this.virtualizerStrength == null) {
                String str = prefs.getString("virtualizer_setting", null);
                if (str != null)
                    setVirtualizerStrength(Short.valueOf(str));
                else
                    setVirtualizerStrength((short) 0);
            } else
                this.virtualizer.setStrength(this.virtualizerStrength);
            this.initialized = true;
            result = this.initialized;

        } catch (RuntimeException e) {
            Log.e("AndroidEffectManager", "ErrorMsg: " + e.getMessage());
            // releaseEffects clears initialized, so the value returned here is false.
            releaseEffects();
            result = this.initialized;

        }
        return result;
    }

    /**
     * Releases each effect that exists, then clears the references and the initialized flag; the
     * cached settings stay for the next createEffects.
     */
    private void releaseEffects() {
        if (equalizer != null)
            equalizer.release();
        if (bassBoost != null)
            bassBoost.release();
        if (virtualizer != null)
            virtualizer.release();
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        initialized = false;
    }

    /**
     * Returns null when the bass boost is missing or the call fails, because the resulting
     * NullPointerException or other RuntimeException is caught.
     */
    private String getBassBoostSetting() {
        String result = null;

        try {
            result = String.valueOf(bassBoost.getRoundedStrength());
        } catch (RuntimeException e) {
        }
        return result;
    }

    /**
     * Same null-on-failure rule as getBassBoostSetting, for the virtualizer.
     */
    private String getVirtualizerSetting() {
        String result = null;

        try {
            result = String.valueOf(virtualizer.getRoundedStrength());
        } catch (RuntimeException e) {
        }
        return result;
    }

    @Override
    public final int setEqualizerEnabled(boolean enabled) {
        int result;
        // Returns -1 before initialize instead of throwing; otherwise the platform's status code,
        // with the flag cached for rebuilds.
        if (equalizer == null)
            result = -1;
        else {
            result = equalizer.setEnabled(enabled);
            equalizerEnabled = enabled;
        }
        return result;
    }

    @Override
    public final short getBandLevel(short index) {
        return equalizer.getBandLevel(index);
    }

    @Override
    public final void setAudioSession(int audioSession) {
        // A different session invalidates the effects, and the caller must call initialize again
        // to attach to it. Example: initialized on session 0, setAudioSession(42) releases them
        // and the next initialize builds on 42; passing the same session keeps them.
        if (initialized && this.audioSession.intValue() != audioSession)
            releaseEffects();
        this.audioSession = audioSession;
    }

    @Override
    public final void setBandLevels(String bandLevelsString) {
        // Applies comma-separated token n to band n, e.g. "300,0,-200" sets bands 0, 1 and 2. A
        // non-numeric token throws NumberFormatException after the earlier bands were already set.
        StringTokenizer st = new StringTokenizer(bandLevelsString, ",");
        short i = 0;
        while (st.hasMoreElements()) {
            setBandLevel(i, Short.parseShort((String) st.nextElement()));
            ++i;
        }
    }

    @Override
    public final void setBandLevel(short band, short level) {
        equalizer.setBandLevel(band, level);
        // The cache is updated only for bands it has room for.
        if (bandLevels != null && bandLevels.length > band)
            bandLevels[band] = level;
    }

    @Override
    public final boolean isInitialized() {
        return initialized;
    }

    @Override
    public final int getCenterFrequency(short band) {
        return equalizer.getCenterFreq(band);
    }

    @Override
    public final int setBassBoostEnabled(boolean enabled) {
        // Unlike setEqualizerEnabled, calls the effect directly, so a successful initialize must
        // come first.
        int result = bassBoost.setEnabled(enabled);
        bassBoostEnabled = enabled;
        return result;
    }

    @Override
    public final boolean initialize() {
        boolean result = false;
        // Returns true at once when already initialized, so repeated calls do not recreate the
        // effects.
        if (audioSession != null) {
            if (initialized)
                result = true;
            else
                result = createEffects(audioSession.intValue());
        }
        return result;
    }

    @Override
    public final int setVirtualizerEnabled(boolean enabled) {
        int result = virtualizer.setEnabled(enabled);
        virtualizerEnabled = enabled;
        return result;
    }

    @Override
    public final String getPresetName(short index) {
        // Names come from an app resource array indexed the same way as usePreset; an index past
        // its end throws.
        return context.getResources().getStringArray(R.array.equalizer_preset_info_array)[index];
    }

    @Override
    public final void release() {
        // Saving must come first, because releaseEffects nulls the effects and saveSettings skips
        // any effect that is null.
        saveSettings();
        releaseEffects();
    }

    @Override
    public final String getBandLevels() {
        String bandLevels = null;

        try {
            StringBuffer sb = new StringBuffer();
            // Produces the same comma-separated form that setBandLevels parses, e.g. "300,0,-200";
            // returns null if the equalizer is missing or a call fails.
            short bands = equalizer.getNumberOfBands();
            for (short i = 0; i < bands; ++i) {
                if (sb.length() > 0)
                    sb.append(',');
                sb.append(equalizer.getBandLevel(i));
            }
            bandLevels = sb.toString();
        } catch (RuntimeException e) {
        }
        return bandLevels;
    }

    @Override
    public final void usePreset(short preset) {
        equalizer.usePreset(preset);
        // Copies the preset's resulting levels into the cache so a later rebuild restores them
        // rather than the previous levels.
        if (bandLevels != null) {
            for (short i = 0; i < bandLevels.length; ++i)
                bandLevels[i] = equalizer.getBandLevel(i);
        }
    }

    @Override
    public final void saveSettings() {
        SharedPreferences prefs = AlsongUtils.getPreferences(context);
        // Values are read before editing; each null effect is skipped, so its stored keys keep
        // their earlier values.
        String bandLevels = this.getBandLevels();
        String bassBoostSetting = this.getBassBoostSetting();
        String virtualizerSetting = this.getVirtualizerSetting();
        SharedPreferences.Editor editor = prefs.edit();
        if (equalizer != null) {
            editor.putBoolean("use_equalizer", equalizer.getEnabled());
            editor.putString("equalizer_setting", bandLevels);
        }
        if (bassBoost != null) {
            editor.putBoolean("use_bassboost", bassBoost.getEnabled());
            editor.putString("bassboost_setting", bassBoostSetting);
        }
        if (virtualizer != null) {
            editor.putBoolean("use_virtualizer", virtualizer.getEnabled());
            editor.putString("virtualizer_setting", virtualizerSetting);
            editor.commit();
        }
    }

    @Override
    public final void setBassBoostStrength(short strength) {
        bassBoost.setStrength(strength);
        bassBoostStrength = strength;
    }

    @Override
    public final void setVirtualizerStrength(short strength) {
        virtualizer.setStrength(strength);
        virtualizerStrength = strength;
    }

    @Override
    public final boolean isEqualizerEnabled() {
        return equalizer.getEnabled();
    }

    @Override
    public final short[] getBandLevelRange() {
        return equalizer.getBandLevelRange();
    }

    @Override
    public final short getNumberOfBands() {
        return equalizer.getNumberOfBands();
    }

    @Override
    public final short getPresetCount() {
        // Counts entries in the app's resource array, the same source getPresetName uses.
        return (short) context.getResources().getStringArray(R.array.equalizer_preset_info_array).length;
    }

    @Override
    public final boolean isEqualizerSupported() {
        // The android.media.audiofx classes exist from API level 9.
        return Build.VERSION.SDK_INT >= 9;
    }

    @Override
    public final boolean isBassBoostEnabled() {
        return bassBoost.getEnabled();
    }

    @Override
    public final short getBassBoostStrength() {
        return bassBoost.getRoundedStrength();
    }

    @Override
    public final boolean isBassBoostStrengthSupported() {
        return bassBoost.getStrengthSupported();
    }

    @Override
    public final boolean isBassBoostSupported() {
        return Build.VERSION.SDK_INT >= 9;
    }

    @Override
    public final boolean isVirtualizerEnabled() {
        return virtualizer.getEnabled();
    }

    @Override
    public final short getVirtualizerStrength() {
        return virtualizer.getRoundedStrength();
    }

    @Override
    public final boolean isVirtualizerStrengthSupported() {
        return virtualizer.getStrengthSupported();
    }

    @Override
    public final boolean isVirtualizerSupported() {
        return Build.VERSION.SDK_INT >= 9;
    }
}
