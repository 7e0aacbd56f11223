/*
 * Deferred load posted by BaseWebFragment.loadUrl while the views are not created; it calls
 * loadUrlNow with the captured URL, where null means the fragment's url field, without checking
 * the views again.
 */
package com.dorvira.alsongkpop.ui.webview;

final class UrlLoadRunnable implements Runnable{
    
    final BaseWebFragment fragment;
    final String url;
    
    UrlLoadRunnable(final BaseWebFragment fragment, final String url){
        this.fragment = fragment;
        this.url = url;
    }
    
    @Override
    public final void run() {
        fragment.loadUrlNow(url);
    }

}
