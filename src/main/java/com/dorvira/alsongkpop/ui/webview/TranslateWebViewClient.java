/*
 * WebViewClient for the translate fragment that, after the base class records the visited URL or
 * ends loading, refreshes the fragment's back and next buttons from the WebView history.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.webkit.WebView;

public final class TranslateWebViewClient extends BaseWebViewClient {

    final TranslateWebViewFragment fragment6;

    public TranslateWebViewClient(final TranslateWebViewFragment fragment) {
        super(fragment);
        this.fragment6 = fragment;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        fragment6.updateNavButtons();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment6.updateNavButtons();
    }
}
