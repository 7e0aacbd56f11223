/*
 * Callback for a logout dialog: button a starts a BugsLogoutTask, and button b only closes the
 * dialog. Both paths re-enable the login button.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;

final class BugsLogoutConfirmCallback extends h
{
    final BugsLoginFragment fragment;

    BugsLogoutConfirmCallback(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void a(c dialog)
    {
        (new BugsLogoutTask(fragment)).execute(new Void[0]);
        dialog.dismiss();
        fragment.loginButton.setEnabled(true);
    }
    
    public final void b(c dialog)
    {
        dialog.dismiss();
        fragment.loginButton.setEnabled(true);
    }
}
