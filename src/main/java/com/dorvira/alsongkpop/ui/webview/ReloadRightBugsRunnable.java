/*
 * UI-thread task posted by BugsInfoThread after the rights info refresh; it runs the page's
 * rightbugs() JavaScript in the fragment's WebView.
 */
package com.dorvira.alsongkpop.ui.webview;

final class ReloadRightBugsRunnable implements Runnable{
    
    final BugsInfoThread thread;
    
    ReloadRightBugsRunnable(final BugsInfoThread thread){
        this.thread = thread;
    }
    
    @Override
    public final void run() {
        thread.scriptInterface.fragment.webView.loadUrl("javascript:rightbugs()");
    }

}
