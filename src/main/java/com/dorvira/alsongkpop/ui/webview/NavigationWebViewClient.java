/*
 * WebViewClient for a WebFragment that runs the base URL tracking and loading updates, then
 * refreshes the fragment's back and next buttons after each history update and page finish.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.webkit.WebView;

public final class NavigationWebViewClient extends BaseWebViewClient {

    final WebFragment fragment4;

    public NavigationWebViewClient(final WebFragment fragment) {
        super(fragment);
        this.fragment4 = fragment;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        fragment4.updateNavButtons();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment4.updateNavButtons();
    }

}
