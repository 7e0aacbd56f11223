/*
 * Screen that shows and edits the sound-effect engine taken from the bound service: equalizer band
 * sliders, bass boost and virtualizer dials, preset choice and saving the current levels as a user
 * preset. Setup waits for two events in either order. run() marks the band container as laid out,
 * and markBound() fetches the engine. syncEqualizerState does work only once both have happened
 * and the activity is still alive, and onResume repeats it. The chosen preset is kept in shared
 * preferences under "equalizer_preset_key" and "use_user_preset", which EQPresetActivity also
 * reads and writes. The switch handler initializes or releases the engine and chooses which of the
 * disable, help and control views is visible.
 */
package com.dorvira.alsongkpop.effect;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.dialog.EqNameDialog;
import com.dorvira.alsongkpop.dialog.EqNameListener;
import com.dorvira.alsongkpop.library.PresetStore;
import com.dorvira.alsongkpop.library.TagEntry;
import com.dorvira.alsongkpop.ui.AlsongActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.CircleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class AudioEffectActivity extends AlsongActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, EqNameListener, Runnable {

    /**
     * Null until markBound copies it from the service; click listeners are attached there as well.
     */
    EffectManager engine;

    /**
     * Set by run() once the posted layout pass has happened, so measured widths are valid.
     */
    private boolean isReady ;
    /**
     * Set in onDestroy so that a late sync does nothing.
     */
    private boolean isDestroy ;
    /**
     * Band level bounds, computed in buildBandSliders as the engine range divided by 100 and
     * labelled with the decibel suffix; a slider's progress is level minus minLevel.
     */
    short minLevel;
    private short maxLevel;

    private View closeButton;
    private ViewGroup presetSelector;
    private Button resetButton;
    private Button saveButton;
    private View disableWindow;
    private View controlContainer;
    private TextView maxBandLabel ;
    private TextView midBandLabel ;
    private TextView minBandLabel ;
    private View helpWindow;
    /**
     * Rebuilt by buildBandSliders. Child i is the row for band i, and resetLevels and
     * setControlsEnabled take child 1 of each row as its SeekBar.
     */
    private LinearLayout bandRow;
    private ViewGroup bandContainer;
    private CheckBox equalizerSwitch;
    private CircleSeekBar bassBoostSeekBar;
    private CircleSeekBar virtualizerSeekBar;
    private TextView presetLabel;

    @Override
    public void onClick(View v) {
        // Only the save button opens a dialog; its result comes back through onNameSaved.
        switch (v.getId()) {
            case R.id.btSave:
                EqNameDialog saveDialog = new EqNameDialog();
                saveDialog.positiveEnabled = true;
                saveDialog.saveListener = this;
                saveDialog.name = this.getCustomPresetName();
                saveDialog.show(getSupportFragmentManager(), "make_eq_user_preset");
                break;
            case R.id.btReset:
                resetLevels();
                break;
            case R.id.btClose:
                finish();
                break;
            case R.id.vgSelectPreset:
                // Builds one EqualizerPreset per engine preset and hands the list to
                // EQPresetActivity as the serializable extra "internal_preset_list"; the cast
                // selects the Serializable overload of putExtra.
                final short numPresets = engine.getPresetCount();
                List<EqualizerPreset> presets = new ArrayList<EqualizerPreset>(numPresets);
                for (short i = 0; i < numPresets; i++) {
                    engine.getPresetName(i);
                    presets.add(new EqualizerPreset(this, i));
                }
                Intent it = new Intent(this, EQPresetActivity.class);
                it.putExtra("internal_preset_list", (ArrayList) presets);
                startActivity(it);
                break;
        }
    }

    /**
     * An empty store gives the bare custom label; with 2 stored presets it gives the label
     * followed by " 2".
     */
    private String getCustomPresetName() {
        PresetStore store = PresetStore.getInstance(this);
        return store.getCount() > 0 ?
                this.getString(R.string.audioeffect_equalizer_preset_custom_text) + " " +
                        PresetStore.getInstance(this).getCount() :
                this.getString(R.string.audioeffect_equalizer_preset_custom_text);

    }

    /**
     * Stores -1 and false so that buildBandSliders later falls back to the custom label; commit
     * writes synchronously.
     */
    final void clearPresetSelection() {
        AlsongUtils.getPreferences(this).edit()
                .putInt("equalizer_preset_key", -1)
                .putBoolean("use_user_preset", false)
                .commit();
        presetLabel.setText(this.getString(R.string.audioeffect_equalizer_preset) + " (" +
                this.getString(R.string.audioeffect_equalizer_preset_custom_text) +
                ")");
    }

    /**
     * Sets every slider and band to the middle of the range, then saves and drops the preset
     * choice, because the levels no longer match any preset.
     */
    private void resetLevels() {
        final short numberOfBands = engine.getNumberOfBands();

        // Half the span is the slider progress of the midpoint; for -15..15 it is 30 >> 1 = 15.
        int defaultLevel = (maxLevel - minLevel) >> 1;

        for (short i = 0 ; i < numberOfBands ; i++) {

            ViewGroup row = (ViewGroup) bandRow.getChildAt(i);
            SeekBar bar = (SeekBar) row.getChildAt(1) ;

            bar.setProgress(defaultLevel);
            // Midpoint level: (15 + -15) >> 1 = 0; the shift rounds down, so -15..14 gives -1.
            engine.setBandLevel(i, (short) ((maxLevel + minLevel) >> 1));
        }

        engine.saveSettings();
        clearPresetSelection();
    }

    /**
     * Each dial needs both the master flag and its own editable flag; band sliders follow the
     * master flag only.
     */
    private void setControlsEnabled(boolean enabled, boolean bassBoost, boolean virtualizer) {
        presetSelector.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);

        bassBoostSeekBar.setEnabled(enabled && bassBoost);
        virtualizerSeekBar.setEnabled(enabled && virtualizer);

        final short bandCount = engine.getNumberOfBands();

        for ( short i = 0 ; i < bandCount ; i++ ) {
            ViewGroup wrapper = (ViewGroup) bandRow.getChildAt(i);
            SeekBar bar = (SeekBar) wrapper.getChildAt(1);
            bar.setEnabled(enabled);
        }
    }

    /**
     * Called from run(), markBound() and onResume; only the call made after both readiness and
     * binding does any work. An initialized engine has its state copied to the views, while an
     * uninitialized one shows only the help view. A null engine, or a RuntimeException while
     * building, shows a toast and closes the screen.
     */
    private void syncEqualizerState() {
        boolean canSyncNow = this.isReady && this.bound && !this.isDestroy;

        if ( canSyncNow ) {

            boolean fatalError = false;

            if ( this.engine != null ) {
                if ( this.engine.isInitialized() ){

                    final boolean isEqEnabled = this.engine.isEqualizerEnabled();

                    // On the first sync the listener is not attached yet, so this call does not
                    // reach onCheckedChanged.
                    this.equalizerSwitch.setChecked(isEqEnabled);

                    try {
                        this.buildBandSliders();
                        this.disableWindow.setVisibility(isEqEnabled? View.GONE : View.VISIBLE);

                        // Negated, so each flag is true when that dial can be edited.
                        final boolean isSavedDataAccessible = !this.setupBassBoostSlider();
                        final boolean isSavedDataUnchangeable = !this.setupVirtualizerSlider();

                        this.setControlsEnabled(isEqEnabled, isSavedDataAccessible, isSavedDataUnchangeable);
                    }
                    catch ( RuntimeException e ) {
                        fatalError = true ;
                    }
                    finally {
                        // Runs even after a failure, so the help view is hidden whenever the
                        // engine is initialized.
                        this.helpWindow.setVisibility(View.GONE);
                    }
                }
                else {
                    this.equalizerSwitch.setChecked(false);
                    helpWindow.setVisibility(View.VISIBLE);
                    this.disableWindow.setVisibility(View.GONE);
                    this.controlContainer.setVisibility(View.GONE);
                }

                this.equalizerSwitch.setOnCheckedChangeListener(this) ;
            }
            else {
                fatalError = true ;
            }

            if ( fatalError ) {
                Toast.makeText(this, R.string.audioeffect_msg_audio_effect_unavailable, Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
    }

    /*
    * return true if bass boost won't editable
    * */
    private boolean setupBassBoostSlider() {
        // Setup runs even when bass boost is unsupported; only the enabled state and the return
        // value depend on support.
        final boolean engineEffectEnabled = engine.isBassBoostSupported();

        // stays false if the engine throws
        boolean engineStateChangeable = false ;

        try {
            final short savedStrength = engine.getBassBoostStrength();

            // The dial covers strengths 0 to 1000, and the saved strength is used as its progress.
            this.bassBoostSeekBar.setMax(1000);
            this.bassBoostSeekBar.setProgress(savedStrength);
            this.bassBoostSeekBar.setOnSeekBarChangeListener(new BassBoostSeekListener(this));

            engineStateChangeable = engine.isBassBoostStrengthSupported();

        } catch (RuntimeException e) {}

        this.bassBoostSeekBar.setEnabled(engineEffectEnabled && engineStateChangeable);

        if ( engineEffectEnabled && engine.isBassBoostEnabled() && ! engineStateChangeable ) {
            // effect is on but can't be controlled: turn it off
            engine.setBassBoostEnabled(false);
        }

        // Returns true when the effect is unsupported or its strength cannot be set.
        return !(engineEffectEnabled && engineStateChangeable);
    }

    /*
    * return true if virtualizer won't editable
    * */
    private boolean setupVirtualizerSlider() {
        // Same steps as setupBassBoostSlider, applied to the virtualizer.
        final boolean engineEffectEnabled = engine.isVirtualizerSupported();

        // stays false if the engine throws
        boolean engineStateChangeable = false ;


        try {
            final short savedStrength = engine.getVirtualizerStrength();

            this.virtualizerSeekBar.setMax(1000);
            this.virtualizerSeekBar.setProgress(savedStrength);
            this.virtualizerSeekBar.setOnSeekBarChangeListener(new VirtualizerSeekListener(this));
            engineStateChangeable = engine.isVirtualizerStrengthSupported();

        } catch (RuntimeException e) {}

        this.virtualizerSeekBar.setEnabled(engineEffectEnabled && engineStateChangeable);

        if ( engineEffectEnabled && engine.isVirtualizerEnabled() && ! engineStateChangeable ) {
            // effect is on but can't be controlled: turn it off
            engine.setVirtualizerEnabled(false);
        }

        return !(engineEffectEnabled && engineStateChangeable);
    }


    /**
     * Resolves the preset label from preferences and rebuilds every band row. A key of -1 means
     * custom. A built-in index past the end is clamped to the last preset, so a stored 12 with 10
     * presets becomes 9. A user preset missing from the store also falls back to the custom label.
     */
    private void buildBandSliders() {

        SharedPreferences preferences = AlsongUtils.getPreferences(this);

        int presetPosition = preferences.getInt("equalizer_preset_key",0);
        boolean userPreset = preferences.getBoolean("use_user_preset", false);
        String presetName ;

        if ( presetPosition == -1 ) presetName = null ;
        else {

            if (!userPreset) {
                presetPosition = presetPosition >= engine.getPresetCount() ? engine.getPresetCount() - 1 : presetPosition;
                presetName =engine.getPresetName((short)presetPosition);
            }
            else {
                TagEntry entry = PresetStore.getInstance(this).get(presetPosition);
                presetName = entry != null ? entry.name : null;
            }
        }

        if ( presetName == null ) {
            presetName = getString(R.string.audioeffect_equalizer_preset_custom_text) ;
        }

        presetLabel.setText(this.getString(R.string.audioeffect_equalizer_preset) + " (" + presetName + ")");

        final short bandCount = engine.getNumberOfBands();
        final short[] range = engine.getBandLevelRange() ;
        final String decibelAka = this.getString(R.string.audioeffect_decibel_aka);

        // The range is divided by 100, so an engine range of -1500..1500 gives -15..15.
        this.maxLevel = (short)(range[1] / 100);
        this.minLevel = (short)(range[0] / 100);

        this.maxBandLabel.setText(this.maxLevel + decibelAka);
        this.midBandLabel.setText(((maxLevel + minLevel) / 2) + decibelAka);
        this.minBandLabel.setText(this.minLevel + decibelAka);

        // A new row each call, and the container is emptied below, so repeated syncs do not stack
        // rows.
        this.bandRow = new LinearLayout(this) ;
        bandRow.setOrientation(LinearLayout.HORIZONTAL);

        bandContainer.removeAllViews();
        int measuredBandWidth = 0;
        for (short i = 0; i < bandCount; i++) {

            LayoutInflater inflater = this.getLayoutInflater();
            View bandView = inflater.inflate(R.layout.list_row_equalizer_level, null);

            // Measured with no constraint to get each row's natural width; the sum decides below
            // whether scrolling is needed.
            bandView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                    )
            );

            final int widthHolder = bandView.getMeasuredWidth();
            measuredBandWidth += widthHolder ;
            LinearLayout.LayoutParams widthParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            // The natural width becomes the base width, and weight 1 shares any spare room when
            // the rows fit.
            widthParams.width = widthHolder ;
            widthParams.weight = 1.0f;
            bandView.setLayoutParams(widthParams);
            ViewGroup wrapper = (ViewGroup) bandView;

            TextView eqRangeText = (TextView) wrapper.findViewById(R.id.tvEqRange);
            SeekBar eqSeekBar = (SeekBar) wrapper.findViewById(R.id.sbEqSeekbar);
            // Apply Padding
            if ( Build.VERSION.SDK_INT <= 10 ) {
                // Extra horizontal padding is applied only on API level 10 and below.
                int hp = this.getResources().getDimensionPixelOffset(R.dimen.eq_seekbar_padding);
                eqSeekBar.setPadding(hp, 0, hp, 0);
            }
            TextView eqLevelText = (TextView) wrapper.findViewById(R.id.tvEqLevel);

            // The engine value is divided by 1000 and then shown as Hz: 14000 gives "14kHz", 3600
            // gives "3.6kHz" and 910 gives "910Hz".
            final int centerFrequencyInHertz = this.engine.getCenterFrequency(i) / 1000;

            final String hertizTitle ;
            if (centerFrequencyInHertz >= 1000) {

                int initialPart = centerFrequencyInHertz / 1000;
                final double remainedPart = centerFrequencyInHertz / 1000.0;

                if ( remainedPart == initialPart ) {
                    hertizTitle = initialPart + "kHz";
                }
                else {
                    hertizTitle = String.format("%.1fkHz", remainedPart) ;
                }
            } else hertizTitle = centerFrequencyInHertz + "Hz";

            eqRangeText.setText(hertizTitle);

            // For a level of 3 with minLevel -15, the slider shows 18 out of 30.
            final int centerFrequencyInDecibel = this.engine.getBandLevel(i) / 100;
            eqLevelText.setText(String.valueOf(centerFrequencyInDecibel));

            eqSeekBar.setMax(maxLevel - minLevel);
            eqSeekBar.setProgress(centerFrequencyInDecibel - minLevel);
            eqSeekBar.setOnSeekBarChangeListener(new EqualizerBandSeekListener(this, i, eqLevelText));

            this.bandRow.addView(bandView);
        }

        // The container's measured width is only meaningful after layout, which is why setup waits
        // for run().
        if ( measuredBandWidth > this.bandContainer.getMeasuredWidth() ) {
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
            );

            HorizontalScrollView container = new HorizontalScrollView(this) ;
            container.setLayoutParams(rowParams);
            container.addView(this.bandRow);
            bandContainer.addView(container);
        }
        else {
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );

            this.bandRow.setLayoutParams(rowParams);
            bandContainer.addView(this.bandRow);
        }
    }

    /**
     * Click listeners are attached only here, so clicks cannot reach a null engine.
     */
    @Override
    public final void markBound() {
        super.markBound();

        this.engine = this.getService().service.soundEffect ;

        this.presetSelector.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);

        this.syncEqualizerState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.audioeffect_setting);

        /*
        * Equalizer setting screen
        * */
        this.equalizerSwitch = (CheckBox) this.findViewById(R.id.cbAudioSetting);
        this.closeButton = this.findViewById(R.id.btClose);
        this.presetSelector = (ViewGroup) this.findViewById(R.id.vgSelectPreset);
        this.saveButton = (Button) this.findViewById(R.id.btSave);
        this.resetButton = (Button) this.findViewById(R.id.btReset);
        this.maxBandLabel = (TextView) this.findViewById(R.id.tvMaxBand);
        this.midBandLabel = (TextView) this.findViewById(R.id.tvMidBand);
        this.minBandLabel = (TextView) this.findViewById(R.id.tvMinBand);
        this.bassBoostSeekBar = (CircleSeekBar) this.findViewById(R.id.csbBassboost);
        this.virtualizerSeekBar = (CircleSeekBar) this.findViewById(R.id.csbVirtualizer);
        this.bandContainer = (ViewGroup) this.findViewById(R.id.eqBandContainer);
        this.presetLabel = (TextView) presetSelector.findViewById(R.id.tvPreset);

        this.disableWindow = this.findViewById(R.id.vDisableWindow);
        this.controlContainer = this.findViewById(R.id.vgControlContainer);
        this.helpWindow = this.findViewById(R.id.vHelpWindow);

        // run once the band container has been laid out
        this.bandContainer.post(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isOn) {
        // When turning on, the engine is initialized first if needed. The dials are set up, and an
        // editable effect is enabled only after the equalizer itself reports success.
        if ( isOn ) {

            boolean isSavedDataAccessible = false ;
            boolean isSavedDataUnchangeable = false ;

            if ( !this.engine.isInitialized() ) {

                // effect is not set up yet, initialize it first

                if(!this.engine.initialize()) {
                    Toast.makeText(
                            this,
                            R.string.audioeffect_msg_audio_effect_unavailable,
                            Toast.LENGTH_SHORT
                    ).show();

                    engine.release();
                    // The listener is attached, so unchecking calls this handler again with isOn
                    // false, which runs the off branch.
                    this.equalizerSwitch.setChecked(false);
                    return ;
                }

                this.buildBandSliders();
                isSavedDataAccessible = !this.setupBassBoostSlider();
                isSavedDataUnchangeable = !this.setupVirtualizerSlider();
            }
            else {
                // The engine is already initialized, so the editable flags come straight from the
                // support checks, without rebuilding the views.
                isSavedDataAccessible = this.engine.isBassBoostSupported() && this.engine.isBassBoostStrengthSupported();
                isSavedDataUnchangeable = this.engine.isVirtualizerSupported() && this.engine.isVirtualizerStrengthSupported();
            }

            // A return value of 0 is treated as success; any other value releases the engine and
            // unchecks the switch.
            if ( this.engine.setEqualizerEnabled(true) == 0 ) {

                if ( isSavedDataAccessible ) this.engine.setBassBoostEnabled(true);
                if ( isSavedDataUnchangeable ) this.engine.setVirtualizerEnabled(true);

                this.setControlsEnabled(true, isSavedDataAccessible, isSavedDataUnchangeable);

                this.disableWindow.setVisibility(View.GONE);
                this.helpWindow.setVisibility(View.GONE);
                this.controlContainer.setVisibility(View.VISIBLE);

                this.engine.saveSettings();

                ((AlsongAndroid) this.getApplicationContext()).sendEvent("Equalizer", "Equalizer_On");
            }
            else {
                engine.release();

                Toast.makeText(
                        this,
                        R.string.audioeffect_msg_audio_effect_unavailable,
                        Toast.LENGTH_SHORT
                ).show();

                this.equalizerSwitch.setChecked(false);
            }
        } else {

            // When turning off, every effect is disabled and the settings are saved before the
            // engine is released.
            this.engine.setEqualizerEnabled(false);

            if ( this.engine.isBassBoostSupported() ) this.engine.setBassBoostEnabled(false);
            if ( this.engine.isVirtualizerSupported() ) this.engine.setVirtualizerEnabled(false);

            this.setControlsEnabled(false, false, false);

            this.disableWindow.setVisibility(View.GONE);
            this.controlContainer.setVisibility(View.GONE);
            this.helpWindow.setVisibility(View.VISIBLE);

            this.engine.saveSettings();

            engine.release();

            ((AlsongAndroid) this.getApplicationContext()).sendEvent("Equalizer", "Equalizer_Off");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.isDestroy = true ;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Does nothing until run() and markBound have both happened.
        this.syncEqualizerState();
    }

    @Override
    public final void onNameSaved(DialogInterface dialogInterface, Object arbitrary, String name) {

        // A null or empty name falls back to the generated custom name.
        name = name != null && name.length() > 0 ? name : this.getCustomPresetName() ;

        // A null level string is treated as the engine being unavailable: the dialog closes and a
        // toast is shown.
        String levelHash = this.engine.getBandLevels();
        if ( levelHash != null ) {

            TagEntry savePreset = new TagEntry(System.currentTimeMillis(), name, levelHash);
            PresetStore store = PresetStore.getInstance(this);

            // When add fails, the duplicate-name toast is shown and the dialog stays open for
            // another name.
            if ( store.add(savePreset) ) {

                Toast.makeText(this, R.string.audioeffect_user_preset_msg_save_completed, Toast.LENGTH_SHORT).show();

                dialogInterface.dismiss();

                // The stored entry is looked up again by name to read its order, which becomes the
                // saved preset key.
                savePreset = store.find(name);
                if ( savePreset != null ) {
                    AlsongUtils.getPreferences(this)
                            .edit()
                            .putInt("equalizer_preset_key", savePreset.order)
                            .putBoolean("use_user_preset", true)
                            .commit();

                    this.presetLabel.setText(this.getString(R.string.audioeffect_equalizer_preset) + " (" + savePreset.name + ")");

                }
            }
            else {
                Toast.makeText(this, R.string.audioeffect_user_preset_msg_duplicated_name, Toast.LENGTH_LONG).show();
            }

        }
        else {
            dialogInterface.dismiss();

            Toast.makeText(this, R.string.audioeffect_msg_audio_effect_unavailable, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posted from onCreate, so it runs after the band container's layout. If binding has not
     * happened yet, markBound performs the sync instead.
     */
    @Override
    public void run() {

        if ( !this.isReady) {
            this.isReady = true ;
        }

        if ( this.isReady && this.bound ) {
            this.syncEqualizerState();
        }
    }
}
