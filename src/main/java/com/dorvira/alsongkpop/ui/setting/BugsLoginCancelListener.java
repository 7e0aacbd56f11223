/*
 * Cancel listener for a dialog: when the user backs out, it re-enables the fragment's login button
 * so another attempt can be made.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.DialogInterface;

final class BugsLoginCancelListener implements DialogInterface.OnCancelListener
{
    final BugsLoginFragment fragment;

    BugsLoginCancelListener(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        fragment.loginButton.setEnabled(true);
    }

}
