/*
 * Two-button callback. Button a allows mobile data in the app settings and retries the login at
 * once, and button b only restores the login button; both then dismiss the dialog.
 */
package com.dorvira.alsongkpop.ui.setting;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.utils.AlsongUtils;

final class BugsLoginRetryCallback extends h
{
    final BugsLoginFragment fragment;

    BugsLoginRetryCallback(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void a(c dialog)
    {
        AlsongUtils.setMobileDataAllowed(fragment.getActivity(), true);
        fragment.loginButton.setEnabled(true);
        fragment.attemptLogin();
        // The dialog is dismissed only after the new attempt has started.
        dialog.dismiss();
    }
    
    public final void b(c dialog)
    {
        fragment.loginButton.setEnabled(true);
        dialog.dismiss();
    }
}
