/*
 * Callback for the mobile-data dialog. Button a allows mobile data in the settings and button b
 * does not; both dismiss the dialog and then call close on the Use3gDialog.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.utils.AlsongUtils;

final class Use3gDialogCallback extends h
{
    final Use3gDialog fragment;

    Use3gDialogCallback(Use3gDialog fragment)
    {
        this.fragment = fragment;
    }
    
    public final void a(c dialog)
    {
        AlsongUtils.setMobileDataAllowed(fragment, true);
        dialog.dismiss();
        fragment.close();
    }
    
    public final void b(c dialog)
    {
        dialog.dismiss();
        fragment.close();
    }

}
