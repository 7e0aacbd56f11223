/*
 * Enables the activity's okButton only while the typed text contains something other than
 * whitespace, and checks again on every change; the before and after hooks do nothing.
 */
package com.dorvira.alsongkpop.menus;

import android.text.Editable;

final class TitleTextWatcher
    implements android.text.TextWatcher
{
    final SelectPlaylistForAdd activity;

    TitleTextWatcher(SelectPlaylistForAdd selectplaylistforadd)
    {
        activity = selectplaylistforadd;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Because of trim(), two spaces keep the button disabled, while " a " enables it.
        activity.okButton.setEnabled(charsequence.toString().trim().length() > 0);
    }
}
