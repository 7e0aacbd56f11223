/*
 * Network popup close listener that retries the fragment's current url through loadUrl when the
 * popup closes, so the deferred path still applies if the views are not ready.
 */
package com.dorvira.alsongkpop.ui.webview;

import com.dorvira.alsongkpop.utils.bugs.NetPopupCloseListener;

final class NetworkRetryCallback implements NetPopupCloseListener{
    
    final BaseWebFragment fragment;
    
    NetworkRetryCallback(final BaseWebFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public final void onClose() {
        fragment.loadUrl(fragment.url);
    }

}
