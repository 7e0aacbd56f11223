package com.dorvira.alsongkpop.ui.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The translation page for a lyric, opened by TranslateWebViewActivity with the page in "url".
 */
public final class TranslateWebViewFragment extends BaseWebFragment {

    @Override
    public final void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new TranslateWebViewClient(this));
    }
}
