/*
 * Positive callback for a dialog: it trims the id and password fields, passes them to a new
 * BugsLoginTask in that order, then dismisses the dialog.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.afollestad.materialdialogs.h;

final class BugsLoginSubmitCallback extends h
{
    final BugsLoginFragment fragment;

    BugsLoginSubmitCallback(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void a(com.afollestad.materialdialogs.c dialog)
    {
        (new BugsLoginTask(fragment)).execute(new String[] {
            fragment.idEdit.getText().toString().trim(), fragment.passwordEdit.getText().toString().trim()
        });
        dialog.dismiss();
    }

}
