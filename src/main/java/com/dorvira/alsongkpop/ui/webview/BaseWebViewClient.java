/*
 * Base WebViewClient that keeps a BaseWebFragment in step with its WebView. It copies each visited
 * URL into the fragment's url field, drives the loading overlay from page start and finish, shows
 * the error panel on load errors, and lets navigation proceed only while the network is connected.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvira.alsongkpop.utils.AlsongUtils;

public class BaseWebViewClient extends WebViewClient {

    final BaseWebFragment fragment;

    public BaseWebViewClient(final BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Keeps the retry and reload paths pointed at the latest page.
        fragment.url = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.setLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.setLoading(true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The error panel is shown, and setLoading(false) then also makes the WebView visible.
        fragment.webViewErrorView.setVisibility(View.VISIBLE);
        fragment.setLoading(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without an attached activity, or without network, the load is blocked
        if (fragment.getActivity() != null) {
            if (AlsongUtils.isNetworkConnected(fragment.getActivity())) {
                fragment.webViewErrorView.setVisibility(View.GONE);
                return false;
            } else {
                fragment.showNetworkError();
            }
        }
        return true;
    }

}
