package com.dorvira.alsongkpop.ui.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web page with the navigation bar whose non-http links (for example a video app's scheme) open
 * in another app.
 */
public final class WebFragmentWithBar extends BaseWebFragment {

    @Override
    public final void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new ExternalLinkWebViewClient(this));
    }
}
