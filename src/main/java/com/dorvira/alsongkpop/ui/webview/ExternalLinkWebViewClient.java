package com.dorvira.alsongkpop.ui.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;

public final class ExternalLinkWebViewClient extends BaseWebViewClient {

    final WebFragmentWithBar fragment7;

    public ExternalLinkWebViewClient(final WebFragmentWithBar fragment) {
        super(fragment);
        this.fragment7 = fragment;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        fragment7.updateNavButtons();
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // onLoadResource fires once per resource, so this refresh runs many times per page.
        fragment7.updateNavButtons();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment7.updateNavButtons();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Non-http links are handed to an external app
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                Intent intent = new Intent(
                        "android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory("android.intent.category.BROWSABLE");
                // Same key as Browser.EXTRA_APPLICATION_ID. It lets a browser reuse one window for
                // links from this app.
                intent.putExtra(
                        "com.android.browser.application_id", fragment7.getActivity()
                                .getPackageName());
                fragment7.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles the link, so a toast is shown and the link is still consumed.
                Toast.makeText(
                        fragment7.getActivity(), R.string.youtube_not_found,
                        Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        else
            return super.shouldOverrideUrlLoading(view, url);
    }

}
