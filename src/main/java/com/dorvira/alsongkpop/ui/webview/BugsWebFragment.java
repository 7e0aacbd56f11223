/*
 * Hosts a web page with JavaScript enabled and a WebScriptInterface exposed as "webInterface", so
 * the page can call into the app. onCreate binds the playback service through a BugsInfoTask kept
 * in bugsController, and onDestroy unbinds it. onResume pushes the current playback state into the
 * page. Results of activities the page launches come back through onActivityResult, which calls
 * back into the page's script.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.ui.ServiceConnector;
import com.dorvira.alsongkpop.utils.bugs.BugsUIHelper;

import java.net.URLEncoder;

public final class BugsWebFragment extends BaseWebFragment {

    public static final String BUGS_URL = "http://music.example/android38/";
    ServiceConnector bugsController;
    public boolean reloadRequested = false;

    /**
     * True when a binder exists and its service reports a current element, whatever that element's
     * source.
     */
    static boolean hasStreamingTrack(AlsongServiceBinder binder) {
        return (binder != null) && (binder.service.getCurrentElement() != null);
    }

    @Override
    public final void setupWebView(WebView webView) {

        webView.setVerticalScrollbarOverlay(true);
        // Passing true also clears cached files on disk, so each setup loads the page fresh.
        webView.clearCache(true);

        WebSettings fragmentWebSetting = webView.getSettings();
        fragmentWebSetting.setLoadWithOverviewMode(true);
        fragmentWebSetting.setJavaScriptEnabled(true);
        webView.setScrollContainer(true);

        webView.addJavascriptInterface(new WebScriptInterface(this), "webInterface");
        webView.setWebViewClient(new BugsWebViewClient(this));
        webView.setFocusableInTouchMode(true);
    }

    public final void updateNowPlaying(AlsongServiceBinder binder) {
        if ((this.loading) || ((binder == null))) {
            return;
        }
        try {
            String nowPlay = URLEncoder.encode((hasStreamingTrack(binder) ? "true" : "false"), "utf-8");
            // Calls the page's appNowPlaying with a bare boolean, for example
            // javascript:appNowPlaying(true). Encoding leaves "true" and "false" unchanged.
            this.webView.loadUrl("javascript:appNowPlaying(" + nowPlay + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean loadUrl(String url) {
        boolean result = false;

        // The first-connection notice is shown only when the base class accepts the load.
        if (super.loadUrl(url)) {
            BugsUIHelper.showConnectNoticeIfFirst(getActivity());
            result = true;
        }
        return result;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrl(this.url);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Request code 0 is the playlist-add request from
        // WebScriptInterface, and edit_appReturnUrl also lands here with 0, so both show the toast
        // before the page's appReturnUrl runs.
        if (resultCode == -1) {
            if (requestCode == 0) {
                Toast.makeText(getActivity(), R.string.add_playlist_comit, 0).show();
            }
            this.webView.loadUrl("javascript:appReturnUrl()");
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to the default page only when no URL has been set yet.
        if (this.url == null) {
            this.url = BUGS_URL;
        }
        this.bugsController = new BugsInfoTask(this, getActivity().getApplicationContext());
        this.bugsController.bindService();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.bugsController.unbindService();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.webView.clearFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.webView.requestFocus();
        // service stays null until binding completes, so the first resume may skip the update.
        AlsongServiceBinder alsongServiceBinder = this.bugsController.service;
        if (alsongServiceBinder != null) {
            updateNowPlaying(alsongServiceBinder);
        }
    }

}
