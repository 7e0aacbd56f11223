/*
 * Dialog confirm handler that deletes one user preset from PresetStore and, only when the store
 * reports success, removes it from the fragment's list, refreshes the adapter and shows a short
 * toast.
 */
package com.dorvira.alsongkpop.effect;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.PresetStore;
import com.dorvira.alsongkpop.library.TagEntry;

final class DeletePresetListener implements DialogInterface.OnClickListener {
    final UserEqualizerPrestListFragment fragment;
    final TagEntry preset;

    DeletePresetListener(UserEqualizerPrestListFragment userequalizerpreset, TagEntry tagentry) {
        this.fragment = userequalizerpreset;
        this.preset = tagentry;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A failed delete leaves the list unchanged and shows nothing.
        if (PresetStore.getInstance(fragment.getActivity()).delete(preset)) {
            fragment.presets.remove(preset);
            fragment.adapter.notifyDataSetChanged();
            Toast.makeText(fragment.getActivity(), R.string.audioeffect_user_preset_msg_delete_completed, 0).show();
        }
    }
}
