/*
 * Dialog button callback built with the login fragment; it dismisses the dialog it is given and
 * does nothing else.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;

final class BugsLoginDismissCallback extends h
{
    final BugsLoginFragment fragment;

    BugsLoginDismissCallback(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void a(c dialog)
    {
        dialog.dismiss();
    }

}
