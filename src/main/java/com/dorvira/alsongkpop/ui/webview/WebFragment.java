package com.dorvira.alsongkpop.ui.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Plain web page (for example a search result) whose back and forward buttons follow the
 * WebView history.
 */
public final class WebFragment extends BaseWebFragment {

    @Override
    public final void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new NavigationWebViewClient(this));
    }
}
