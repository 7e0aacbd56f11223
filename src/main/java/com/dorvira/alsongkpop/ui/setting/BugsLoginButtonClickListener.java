/*
 * Click listener that starts a login attempt on the owning BugsLoginFragment on every click.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.view.View;

final class BugsLoginButtonClickListener implements View.OnClickListener
{
    final BugsLoginFragment fragment;

    BugsLoginButtonClickListener(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void onClick(View v)
    {
        fragment.attemptLogin();
    }

}
