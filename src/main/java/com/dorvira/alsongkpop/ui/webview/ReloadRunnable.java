/*
 * Task that reloads the fragment's current url through loadUrl; BaseWebFragment posts it 400 ms
 * after mobile data is allowed.
 */
package com.dorvira.alsongkpop.ui.webview;

final class ReloadRunnable implements Runnable{
    
    final BaseWebFragment fragment;
    
    ReloadRunnable(final BaseWebFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        fragment.loadUrl(fragment.url);
    }

}
