/*
 * Chrome client for the purchase web view. It stores a fragment reference, and its window-close
 * and JavaScript-alert hooks hand everything to WebChromeClient.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class BugsPurchaseChromeClient extends WebChromeClient
{
    final BugsPurchaseWebViewFragment fragment;

    public BugsPurchaseChromeClient(BugsPurchaseWebViewFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void onCloseWindow(WebView webview)
    {
        super.onCloseWindow(webview);
    }
    
    /**
     * Returning the super result leaves alerts to the WebView's default handling.
     */
    public final boolean onJsAlert(WebView webview, String s, String s1, JsResult jsresult)
    {
        return super.onJsAlert(webview, s, s1, jsresult);
    }

}
