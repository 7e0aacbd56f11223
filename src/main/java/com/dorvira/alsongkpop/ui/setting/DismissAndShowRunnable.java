/*
 * UI-thread step after a Twitter login failure. It closes the try-login dialog, then shows
 * failedAccountDialog when errorCode is 2 and failedDialog for any other code.
 */
package com.dorvira.alsongkpop.ui.setting;

final class DismissAndShowRunnable implements Runnable
{
    final TwitterLoginFragment fragment;

    DismissAndShowRunnable(TwitterLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void run()
    {
        // If the try-login dialog is already gone, no failure dialog is shown.
        if(fragment.tryLoginDialog == null)
        {
            return;
        }
        fragment.tryLoginDialog.dismiss();
        switch(fragment.errorCode)
        {
            case 2:
                fragment.failedAccountDialog.show();
                break;
            case 0: default:
                fragment.failedDialog.show();
                break;
        }        
    }

}
