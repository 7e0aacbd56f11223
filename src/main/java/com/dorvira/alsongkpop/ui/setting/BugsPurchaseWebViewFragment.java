package com.dorvira.alsongkpop.ui.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvira.alsongkpop.ui.webview.BaseWebFragment;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;

/**
 * The streaming pass shop page. The page ends with add://appCompleteBuy after a purchase, or
 * add://appGoBack.
 */
public final class BugsPurchaseWebViewFragment extends BaseWebFragment {

	public static final String PURCHASE_URL = "http://music.example/android38/pay/ticket.htm";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (this.url == null || this.url.length() == 0) {
			this.url = PURCHASE_URL;
		}
		// The shop page needs the logged-in session.
		new BugsApiClient().syncCookies();
	}

	@Override
	public final void setupWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new BugsPurchaseWebViewClient(this));
		webView.setWebChromeClient(new BugsPurchaseChromeClient(this));
	}
}
