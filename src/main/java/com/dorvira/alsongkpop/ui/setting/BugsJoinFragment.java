/*
 * A web fragment that falls back to the sign-up page URL and hands the page's navigation to
 * BugsJoinWebViewClient.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvira.alsongkpop.ui.webview.BaseWebFragment;

/**
 * The streaming service's sign-up page; add://appJoinComplete closes it.
 */
public final class BugsJoinFragment extends BaseWebFragment {

	public static final String JOIN_URL = "http://music.example/android38/member/join.htm";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A URL set before this point is kept; only a null or empty one falls back to JOIN_URL.
		if (this.url == null || this.url.length() == 0) {
			this.url = JOIN_URL;
		}
	}

	@Override
	public final void setupWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		// The page needs JavaScript; overview mode fits its width to the screen.
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new BugsJoinWebViewClient(this));
	}
}
