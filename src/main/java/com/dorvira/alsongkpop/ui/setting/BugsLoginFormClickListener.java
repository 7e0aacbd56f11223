/*
 * Click listener that calls attemptLogin on the owning fragment, the same as
 * BugsLoginButtonClickListener.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.view.View;

final class BugsLoginFormClickListener implements View.OnClickListener
{
    final BugsLoginFragment fragment;

    BugsLoginFormClickListener(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void onClick(View v)
    {
        fragment.attemptLogin();
    }

}
