/*
 * Click handler for a user preset row's tail button that opens the option dialog for the preset at
 * the row's position, with the fragment receiving the dialog's callbacks.
 */
package com.dorvira.alsongkpop.effect;

import android.view.View;

import com.dorvira.alsongkpop.dialog.UserEqDialog;
import com.dorvira.alsongkpop.library.TagEntry;

final class PresetOptionListener implements View.OnClickListener {
    final UserEqualizerPrestListFragment fragment;
    private int position;

    public PresetOptionListener(UserEqualizerPrestListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        UserEqDialog dialog = new UserEqDialog();
        // The position is fixed when the adapter binds the row, so it indexes the fragment's
        // current list.
        TagEntry tagentry = (TagEntry) fragment.presets.get(position);
        dialog.target = tagentry;
        dialog.title = tagentry.name;
        // The fragment's apply and delete callbacks open the rename and delete dialogs.
        dialog.listener = fragment;
        dialog.show(fragment.getFragmentManager(), "tag_option");
    }
}
