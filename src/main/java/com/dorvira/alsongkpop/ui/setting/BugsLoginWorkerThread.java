/*
 * Thread that calls start on the fragment's loginManager, so that call stays off the thread that
 * launches it.
 */
package com.dorvira.alsongkpop.ui.setting;

final class BugsLoginWorkerThread extends Thread
{
    final BugsLoginFragment fragment;

    BugsLoginWorkerThread(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void run()
    {
        fragment.loginManager.start();
    }

}
