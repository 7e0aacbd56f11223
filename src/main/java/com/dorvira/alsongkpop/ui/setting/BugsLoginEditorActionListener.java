/*
 * Editor action listener that starts a login attempt for any keyboard action on the field. It
 * returns true so the action counts as handled.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.view.KeyEvent;
import android.widget.TextView;

final class BugsLoginEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    final BugsLoginFragment fragment;

    BugsLoginEditorActionListener(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        fragment.attemptLogin();
        return true;
    }

}
