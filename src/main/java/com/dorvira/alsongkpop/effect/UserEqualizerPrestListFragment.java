/*
 * Lists the user's saved equalizer presets from PresetStore, highlights the one matching
 * selectedIndex and reports taps to an optional listener. Each row's tail button opens an option
 * dialog whose callbacks, apply and delete, open a rename dialog or a delete confirmation. Renames
 * go through onNameSaved and deletes through DeletePresetListener; both update PresetStore first
 * and refresh the shared list only on success. The adapter wraps the same list object as presets,
 * so edits to it show after notifyDataSetChanged.
 */
package com.dorvira.alsongkpop.effect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.dialog.EqNameDialog;
import com.dorvira.alsongkpop.dialog.EqNameListener;
import com.dorvira.alsongkpop.dialog.PresetDeleteDialog;
import com.dorvira.alsongkpop.dialog.UserEqListener;
import com.dorvira.alsongkpop.library.PresetStore;
import com.dorvira.alsongkpop.library.TagEntry;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import java.util.ArrayList;
import java.util.List;

public class UserEqualizerPrestListFragment extends Fragment implements AdapterView.OnItemClickListener, EqNameListener, UserEqListener {
    List presets = new ArrayList();
    UserPresetAdapter adapter;
    private ListView listView;
    UserPresetSelectListener listener;
    /**
     * Order value of the preset to highlight; -1 means none.
     */
    int selectedIndex;

    /**
     * Checks the row whose order equals selectedIndex, or clears the selection when none does.
     * Needs listView to exist.
     */
    private void selectCurrentPreset() {
        if (selectedIndex == -1) {
        } else {
            // binary search over the presets, which are sorted by order
            List presets = this.presets;
            int low = 0;
            int size = presets.size();
            do {
                // Parses as (low + size) >> 1, with size serving as the exclusive upper bound.
                // Example: orders [1,4,7] and selectedIndex 5 try index 1 (low becomes 2), then
                // index 2 (size becomes 2), then index 2 again, which fails the bound check and
                // clears.
                int index = low + size >> 1;
                if (index < size) {
                    int order = ((TagEntry) presets.get(index)).order;
                    order = selectedIndex - order;
                    if (order == 0) {
                        listView.setItemChecked(index, true);
                        return;
                    }

                    if (order > 0) {
                        low = index + 1;
                    } else
                        size = index;
                } else {
                    listView.clearChoices();
                    return;
                }
            } while (true);
        }
        listView.clearChoices();
    }

    /**
     * Before the view exists the value is only stored, and onCreateView applies it.
     */
    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        if (listView != null)
            selectCurrentPreset();
    }

    @Override
    public final void onNameSaved(DialogInterface dialogInterface, Object obj, String s) {
        TagEntry tagentry = (TagEntry) obj;
        String oldName = tagentry.name;
        // The name is set before rename because the store reads it from the entry; on failure the
        // old name is restored and the dialog stays open for another try.
        tagentry.name = s;
        if (PresetStore.getInstance(getActivity()).rename(tagentry)) {
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), R.string.audioeffect_user_preset_msg_edit_name_completed, 0).show();
            dialogInterface.dismiss();
        } else {
            tagentry.name = oldName;
            // Duration 1 is Toast.LENGTH_LONG, keeping the duplicate-name message up longer than
            // the success message.
            Toast.makeText(getActivity(), R.string.audioeffect_user_preset_msg_duplicated_name, 1).show();
        }
    }

    @Override
    public final void apply(Object obj) {
        TagEntry tagentry = (TagEntry) obj;
        EqNameDialog dialog = new EqNameDialog();
        // The save button starts disabled until the dialog enables it.
        dialog.positiveEnabled = false;
        dialog.name = tagentry.name;
        dialog.target = tagentry;
        dialog.saveListener = this;
        dialog.show(getFragmentManager(), "edit_preset_name");
    }

    @Override
    public final void delete(Object obj) {
        TagEntry tagentry = (TagEntry) obj;
        PresetDeleteDialog dialog = new PresetDeleteDialog();
        dialog.presetName = tagentry.name;
        // The actual deletion waits for the user's confirmation in DeletePresetListener.
        dialog.confirmListener = new DeletePresetListener(this, tagentry);
        dialog.show(getFragmentManager(), "delete_preset");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The adapter is built around the presets list itself, so refilling that list below
        // changes what it shows.
        adapter = new UserPresetAdapter(this, getActivity(), presets);
        presets.clear();
        presets.addAll(PresetStore.getInstance(getActivity()).getAll());
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        SkinManager skinManager = SkinManager.getInstance();
        FrameLayout frameLayout = new FrameLayout(getActivity());
        SkinManager skinmanager1 = SkinManager.getInstance();
        View view = inflater.inflate(R.layout.local_music_no_music, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivNoResult);
        TextView textView = (TextView) view.findViewById(R.id.tvNoResultMain);
        TextView textView1 = (TextView) view.findViewById(R.id.tvNoResultSub);
        imageView.setImageResource(R.drawable.img_eq_no_user_preset);
        AlsongUtils.setBackground(view, skinmanager1.getDrawable(0));
        textView.setTextColor(skinmanager1.getColor(11));
        textView.setText(R.string.audioeffect_user_preset_msg_empty_main);
        textView1.setTextColor(skinmanager1.getColor(12));
        textView1.setText(R.string.audioeffect_user_preset_msg_empty_sub);
        // 8 is View.GONE; setEmptyView shows this view only while the list has no items.
        view.setVisibility(8);
        listView = new ListView(getActivity());
        listView.setEmptyView(view);
        AlsongUtils.setBackground(listView, skinManager.getDrawable(0));
        listView.setCacheColorHint(0);
        listView.setDivider(skinManager.getDrawable(22));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        listView.setAdapter(adapter);
        // 1 is CHOICE_MODE_SINGLE, which selectCurrentPreset relies on to check one row.
        listView.setChoiceMode(1);
        listView.setOnItemClickListener(this);
        frameLayout.addView(listView);
        frameLayout.addView(view);
        // Runs after listView is assigned, applying any selection stored earlier through
        // setSelectedIndex.
        selectCurrentPreset();
        return frameLayout;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int index, long id) {
        // With no listener set, taps only move the highlight.
        if (listener != null) {
            listener.onUserPresetSelected((TagEntry) presets.get(index));
        }
    }
}
