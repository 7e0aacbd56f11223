/*
 * Web fragment that shows a notice article: onCreate picks the address and stores it in url, and
 * setupWebView configures the view that loads it. The address is either the notice's own template
 * or a fixed article address with the preset id filled in.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.os.Bundle;
import android.webkit.WebView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.ui.webview.BaseWebFragment;
import com.dorvira.alsongkpop.ui.webview.BaseWebViewClient;
import com.dorvira.vvave.notice.NoticeCallback;
import com.dorvira.vvave.notice.NoticeInfo;

public final class PresetArticleActivity extends BaseWebFragment implements NoticeCallback {

    private NoticeInfo presetHelper;

    @Override
    public final boolean loadUrl(String address) {
        return super.loadUrl(address);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presetHelper = new NoticeInfo(AlsongAndroid.getAppContext(), this);
        this.presetHelper.refresh();
        NoticeInfo info = this.presetHelper;
        String address;
        if (info.useCustomUrl) {
            // The {TIMESTAMP} placeholder is filled from the notice, and only this path marks the
            // notice as read.
            address = info.urlTemplate.replace("{TIMESTAMP}", info.timestamp);
            info.markRead();
        } else {
            // %d takes the integer preset id, so a preset id of 12 gives preset=12.
            address = String.format("http://wapi.service.example/article/get/html?preset=%d", Integer.valueOf(info.presetId));
        }
        this.url = address;
    }

    @Override
    public final void setupWebView(WebView webView) {
        webView.setVerticalScrollbarOverlay(true);
        // Clearing the cache each time makes the article load fresh instead of from an earlier
        // copy.
        webView.clearCache(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient(this));
        webView.setFocusableInTouchMode(true);
    }
}
