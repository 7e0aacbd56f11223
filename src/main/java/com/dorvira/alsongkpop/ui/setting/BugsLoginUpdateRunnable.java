/*
 * Runnable wrapper that calls refreshLoginState on the login fragment each time it runs.
 */
package com.dorvira.alsongkpop.ui.setting;

final class BugsLoginUpdateRunnable implements Runnable
{
    final BugsLoginFragment fragment;

    BugsLoginUpdateRunnable(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void run()
    {
        fragment.refreshLoginState();
    }

}
