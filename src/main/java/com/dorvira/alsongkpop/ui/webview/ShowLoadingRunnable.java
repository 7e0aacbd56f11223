/*
 * UI-thread task posted by BugsInfoThread before its network call; it shows the fragment's loading
 * overlay.
 */
package com.dorvira.alsongkpop.ui.webview;

final class ShowLoadingRunnable implements Runnable{
    
    final BugsInfoThread thread;
    
    ShowLoadingRunnable(final BugsInfoThread thread){
        this.thread = thread;
    }
    
    @Override
    public final void run() {
        thread.scriptInterface.fragment.setLoading(true);
    }

}
