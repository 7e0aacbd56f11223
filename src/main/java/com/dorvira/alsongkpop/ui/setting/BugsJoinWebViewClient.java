package com.dorvira.alsongkpop.ui.setting;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.dorvira.alsongkpop.ui.webview.BaseWebViewClient;

public final class BugsJoinWebViewClient extends BaseWebViewClient
{
    final BugsJoinFragment fragment2;

    public BugsJoinWebViewClient(BugsJoinFragment fragment)
    {
        super(fragment);
        fragment2 = fragment;
    }
    
    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
    }
    
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
    }
    
    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        super.onReceivedError(webview, i, s, s1);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Only an exact string match counts, so a URL with extra query text goes to the base
        // handling. Returning true keeps the WebView from trying to load the scheme.
        if(s.equals("add://appJoinComplete"))
        {
            fragment2.getActivity().finish();
            return true;
        }
        else
        {
            return super.shouldOverrideUrlLoading(webview, s);
        }
    }
}
