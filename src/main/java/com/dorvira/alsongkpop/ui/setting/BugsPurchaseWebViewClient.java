/*
 * Web view client for the purchase page. It turns two app-scheme URLs into activity actions and
 * hands every other URL to BaseWebViewClient.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorvira.alsongkpop.ui.webview.BaseWebViewClient;

public final class BugsPurchaseWebViewClient extends BaseWebViewClient
{
    final BugsPurchaseWebViewFragment fragment3;

    public BugsPurchaseWebViewClient(BugsPurchaseWebViewFragment fragment)
    {
        super(fragment);
        fragment3 = fragment;
    }
    
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        Activity activity = fragment3.getActivity();
        if(s.equals("add://appCompleteBuy"))
        {
            Intent intent = new Intent();
            intent.setAction("com.dorvira.alsongkpop.ALSONG_BUGS_PURCHASE_COMPLETED");
            activity.sendBroadcast(intent);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } 
        else if(s.equals("add://appGoBack"))
        {
            activity.finish();
        }
        else
        {
            return super.shouldOverrideUrlLoading(webview, s);
        }
        // Both app URLs return true so the WebView never tries to load them.
        return true;
    }

}
