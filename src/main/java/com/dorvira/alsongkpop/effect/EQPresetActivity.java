/*
 * Lets the user preview built-in and user equalizer presets, shown in two tabbed list fragments,
 * then keep or undo the choice. Every pick is applied to the engine at once. markBound saves the
 * band levels as they were, and cancel, back and similar exits restore them. Apply writes the
 * pending index and user-preset flag to the preferences that AudioEffectActivity reads, saves the
 * engine settings and sends an analytics event. The initial selection comes from those
 * preferences, and the built-in list comes from the intent extra.
 */
package com.dorvira.alsongkpop.effect;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.TagEntry;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.ui.AlsongActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.ArrayList;

public class EQPresetActivity extends AlsongActivity implements View.OnClickListener, PresetSelectListener, UserPresetSelectListener {

    // common variables
    private EqualizerPresetListFragment presetListFragment;
    private UserEqualizerPrestListFragment userPresetListFragment;

    /**
     * Null until markBound; the selection callbacks check for that.
     */
    EffectManager engine;

    /**
     * Band levels taken when binding; non-null only after the engine is set, so restoring it never
     * uses a null engine.
     */
    String savedPreset ;

    private View presetTab;
    private View userPresetTab;
    private Button cancelButton;
    private Button applyButton;
    private Toolbar toolbar;

    /**
     * Pending choice, saved only on apply: an engine preset index when userPresetSelected is
     * false, otherwise a user preset's order.
     */
    private int selectedIndex ;
    private boolean userPresetSelected ;

    /**
     * 0 shows the built-in tab and any other value shows the user tab; the visible tab is disabled
     * so tapping it again does nothing.
     */
    private void switchTab(int item) {

        final FragmentManager manager = this.getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();

        switch (item) {
            case 0:

                this.presetTab.setSelected(true);
                this.userPresetTab.setSelected(false);
                this.presetTab.setEnabled(false);
                this.userPresetTab.setEnabled(true);

                transaction.show(presetListFragment);
                transaction.hide(userPresetListFragment);
                break;

            default:

                this.presetTab.setSelected(false);
                this.userPresetTab.setSelected(true);
                this.presetTab.setEnabled(true);
                this.userPresetTab.setEnabled(false);

                transaction.show(userPresetListFragment);
                transaction.hide(presetListFragment);
                break;
        }

        transaction.commit();
    }

    @Override
    public final void markBound() {

        super.markBound();

        this.engine = this.getService().service.soundEffect ;

        this.savedPreset = this.engine.getBandLevels();

    }

    /**
     * Applies the stored level string at once and clears the built-in list's check, so only one
     * list shows a selection.
     */
    @Override
    public final void onUserPresetSelected(TagEntry entry) {

        if ( engine != null ) {
            engine.setBandLevels(entry.hash);

            selectedIndex = entry.order;
            this.userPresetSelected = true ;

            if ( this.presetListFragment != null ) this.presetListFragment.setCheckedPreset(-1);
        }

    }

    @Override
    public final void onPresetSelected(EqualizerPreset preset) {
        if ( engine != null ) {
            // Indexes at or past the engine's preset count are ignored, leaving the pending choice
            // unchanged.
            if (preset.index < engine.getPresetCount()) {
                engine.usePreset(preset.index);
                this.selectedIndex = preset.index;
                this.userPresetSelected = false;

                // -1 clears the user list's highlight.
                if ( this.userPresetListFragment != null ) { this.userPresetListFragment.setSelectedIndex(-1); }
            }

        }
    }

    @Override
    public void onBackPressed() {

        // Undoes any previewed preset before closing.
        if ( this.savedPreset != null ) this.engine.setBandLevels(this.savedPreset);

        this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApply:

                // Saves the pending choice; the preview has already changed the engine, and
                // saveSettings stores it.
                AlsongUtils.getPreferences(this).edit()
                        .putInt("equalizer_preset_key", selectedIndex)
                        .putBoolean("use_user_preset", userPresetSelected)
                        .commit();

                if ( engine != null ) engine.saveSettings();

                AlsongAndroid application = (AlsongAndroid) this.getApplicationContext();

                if ( this.userPresetSelected ) application.sendEvent("Equalizer", "MyEQ") ;
                else if ( selectedIndex >= 0 ) {
                    application.sendEventWithLabel(
                            "Equalizer", "BasicEQ", this.getResources().getStringArray(R.array.ga_basic_eq_array)[selectedIndex]
                    );
                }

                this.finish();


                break;
            case R.id.btnCancel:

                if (this.savedPreset != null) engine.setBandLevels(this.savedPreset);

                this.finish();
                break;
            case R.id.tabEqPreset:
                this.switchTab(0);
                break;
            case R.id.tabEqUserPreset:
                this.switchTab(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.audioeffect_preset_list);

        if ( Build.VERSION.SDK_INT >= 21 ) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.status_bar));
        }
        this.findViewById(R.id.preset_tab_line).setVisibility(View.VISIBLE);

        //tabs
        this.presetTab = this.findViewById(R.id.tabEqPreset);
        this.presetTab.setOnClickListener(this);
        this.userPresetTab = this.findViewById(R.id.tabEqUserPreset);
        this.userPresetTab.setOnClickListener(this);

        //cancel/apply buttons
        this.cancelButton = (Button)this.findViewById(R.id.btnCancel);
        this.cancelButton.setOnClickListener(this);
        this.applyButton = (Button)this.findViewById(R.id.btnApply);
        this.applyButton.setOnClickListener(this);

        SkinManager sm = SkinManager.getInstance();
        AlsongUtils.setBackground(this.cancelButton, sm.getDrawable(64));
        AlsongUtils.setBackground(this.applyButton, sm.getDrawable(66));
        this.cancelButton.setTextColor(sm.getColor(54));
        this.applyButton.setTextColor(sm.getColor(54));

        SharedPreferences preferences = AlsongUtils.getPreferences(this);

        // Read from preferences so that apply without any new pick writes the same values back.
        this.selectedIndex = preferences.getInt("equalizer_preset_key", 0);
        this.userPresetSelected = preferences.getBoolean("use_user_preset", false);

        FragmentManager manager = this.getSupportFragmentManager();

        /*
        * Build Preset Fragment
        * */
        boolean usingUserPreset = preferences.getBoolean("use_user_preset", false);
        int savedPreset = AlsongUtils.getPreferences(this).getInt("equalizer_preset_key", 0) ;
        ArrayList<EqualizerPreset> presets = (ArrayList<EqualizerPreset>) this.getIntent().getSerializableExtra("internal_preset_list");

        this.presetListFragment = (EqualizerPresetListFragment) manager.findFragmentById(R.id.fgEqPreset);
        this.presetListFragment.presets.clear();
        this.presetListFragment.presets.addAll(presets);
        // The adapter exists only after the fragment's view is created; otherwise onCreateView
        // builds it from the filled list.
        if ( this.presetListFragment.adapter != null ) {
            this.presetListFragment.adapter.notifyDataSetChanged();
        }
        // A user preset in use leaves no built-in item checked, and the user list gets the saved
        // index instead.
        this.presetListFragment.setCheckedPreset(
                usingUserPreset ? -1 : savedPreset
        );
        this.presetListFragment.presetSelectListener = this ;
        /*
        * Build User Preset Fragment
        * */
        this.userPresetListFragment = (UserEqualizerPrestListFragment)manager.findFragmentById(R.id.fgEqUserPreset) ;
        this.userPresetListFragment.setSelectedIndex(
                usingUserPreset ? savedPreset : -1)
        ;
        this.userPresetListFragment.listener = this;

        //set toolbar
        this.toolbar = (Toolbar) this.findViewById(R.id.audioeffect_eq_preset_toolbar);
        this.toolbar.setTitle(R.string.audioeffect_equalizer_preset_list);
        this.toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        this.toolbar.setNavigationOnClickListener(new PresetConfirmListener(this));
        // Always opens on the built-in tab.
        this.switchTab(0);
    }

}
