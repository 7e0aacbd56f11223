/*
 * Dialog button callback that re-enables the fragment's login button and dismisses the fragment's
 * confirmDialog field, not the dialog passed in.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;

final class BugsLoginCancelCallback extends h
{
    final BugsLoginFragment fragment;

    BugsLoginCancelCallback(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void a(c dialog)
    {
        fragment.loginButton.setEnabled(true);
        fragment.confirmDialog.dismiss();
    }

}
