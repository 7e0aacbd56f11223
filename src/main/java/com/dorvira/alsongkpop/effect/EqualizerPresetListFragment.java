/*
 * Single-choice list of built-in equalizer presets. The hosting activity fills presets and sets
 * presetSelectListener, and each tap on a row is forwarded there. checkedIndex keeps the wanted
 * selection so that a setCheckedPreset call made before the view exists is applied in
 * onCreateView. An index of -1 means no row is checked.
 */
package com.dorvira.alsongkpop.effect;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.ArrayList;
import java.util.List;

public class EqualizerPresetListFragment extends Fragment implements AdapterView.OnItemClickListener {

	ArrayAdapter adapter;
    List presets  ;
    /**
     * Starts at 0, so the first row is checked if setCheckedPreset is never called.
     */
    private int checkedIndex ;
    private ListView listView ;
    PresetSelectListener presetSelectListener;

    public EqualizerPresetListFragment() {
        super();
        this.presets = new ArrayList();
    }

    /**
     * Before the view exists, only the index is stored; afterwards the list is updated at once,
     * with -1 clearing every choice.
     */
    public final void setCheckedPreset(int index) {

        this.checkedIndex = index ;

        if ( this.listView != null ) {
            if ( this.checkedIndex != -1 ) {
                this.listView.setItemChecked(this.checkedIndex, true);
            }
            else {
                this.listView.clearChoices();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SkinManager skinManager = SkinManager.getInstance();
        // Wraps the same presets list that the activity fills.
        this.adapter = new EqualizerPresetAdapter(this, this.getActivity(), presets);

        ListView listView = this.listView = (ListView)inflater.inflate(R.layout.simple_listview, null);
        AlsongUtils.setBackground(listView, skinManager.getDrawable(0));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(skinManager.getDrawable(22));
        listView.setDividerHeight(this.getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);

        if ( this.checkedIndex != -1 ) listView.setItemChecked(this.checkedIndex, true);

        return listView;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Positions outside the adapter's count are ignored.
        if ( this.adapter.getCount() > position ) {
            EqualizerPreset preset = (EqualizerPreset)this.adapter.getItem(position);
            if ( this.presetSelectListener != null ) {
                this.presetSelectListener.onPresetSelected(preset);
            }

        }
    }

}
