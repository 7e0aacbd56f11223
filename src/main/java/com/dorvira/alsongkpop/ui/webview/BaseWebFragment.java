/*
 * Abstract fragment that hosts one WebView with a loading overlay, a network error panel, back and
 * next buttons, and reload and use-mobile-data buttons. The url field holds the page to load at
 * start, taken from the "url" argument. Once a WebViewClient records history, it holds the last
 * visited page, which retries and reloads use. Loads go through loadUrl, which defers to a Handler
 * while the views are not built and otherwise checks connectivity in loadUrlNow before calling the
 * WebView. Subclasses configure the WebView in setupWebView, and onResume re-skins the views only
 * when the skin id changes.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.NetPopupCloseListener;

public abstract class BaseWebFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts empty, is replaced in onCreate by the "url" argument, and is overwritten by
     * BaseWebViewClient on each history update, so retries reload the latest page.
     */
    public String url = "";

    public WebView webView;
    private View loadingView = null;
    private View tabLoadingView = null;
    private TextView webviewErrorText = null;
    private TextView use3GButton = null;
    private ImageButton backButton;
    private ImageButton nextButton;
    LinearLayout webViewErrorView;

    /**
     * Mirrors the value passed to the last setLoading call.
     */
    public boolean loading = false;
    /**
     * Created lazily on the first deferred load; a no-argument Handler binds to the looper of the
     * thread that creates it.
     */
    private Handler handler;

    /**
     * Skin id last applied in onResume; -1 makes the first resume apply the skin unless the
     * current skin id is also -1.
     */
    public int lastThemeId = -1;

    private final NetPopupCloseListener retryCallback = new NetworkRetryCallback(this);

    /**
     * Loads only when the network is connected. It hides the error panel, shows the loading
     * overlay, loads _url (or the url field when _url is null) and returns true. Otherwise it
     * shows the error panel and returns false. It needs the views from onCreateView, so earlier
     * callers must go through loadUrl.
     */
    final boolean loadUrlNow(String _url) {
        if (AlsongUtils.isNetworkConnected(getActivity())) {
            webViewErrorView.setVisibility(View.GONE);
            setLoading(true);
            if (_url == null) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(_url);
            }
            return true;
        } else {
            showNetworkError();
        }
        return false;
    }

    /**
     * setLoading(false) must run before the WebView is hidden, because it makes the WebView
     * visible again.
     */
    public final void showNetworkError() {
        setLoading(false);
        webView.setVisibility(View.GONE);
        webViewErrorView.setVisibility(View.VISIBLE);
        // Picks the failure text or the blocked text depending on isNetworkError.
        if (AlsongUtils.isNetworkError(getActivity())) {
            webviewErrorText.setText(R.string.loading_network_fail_text);
        } else {
            webviewErrorText.setText(R.string.loading_network_block_text);
        }

        // The use-mobile-data button is offered only when not on Wi-Fi.
        if (AlsongUtils.isWifiConnected(getActivity())) {
            use3GButton.setVisibility(View.GONE);
        } else {
            use3GButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook for subclasses to configure the WebView. It is called once from onCreateView, after
     * every view field is assigned and before the click listeners are attached.
     */
    public abstract void setupWebView(final WebView webView);

    /**
     * true only shows the overlay and leaves the WebView as it is; false also forces the WebView
     * visible, which undoes a GONE set by an earlier error.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true when the load is deferred, without knowing whether it will later succeed;
     * otherwise returns the result of loadUrlNow.
     */
    public boolean loadUrl(String _url) {
        // Views are not created yet; retry once the main looper gets to it
        if (webView == null || webViewErrorView == null) {
            if (handler == null) handler = new Handler();
            handler.post(new UrlLoadRunnable(this, _url));
            return true;
        } else {
            return loadUrlNow(_url);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens here, once the activity exists, because loadUrlNow needs it for
        // the connectivity check.
        loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                // Back and next navigate when the history allows it; otherwise the pressed button
                // disables itself until updateNavButtons enables it again.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    backButton.setEnabled(false);
                }
                break;
            case R.id.nextButton:
                if (webView.canGoForward()) {
                    webView.goForward();
                } else {
                    nextButton.setEnabled(false);
                }
                break;
            case R.id.ReloadButton:
                // Reload uses the url field, which after navigation holds the last visited page;
                // without network it shows the error panel and returns early.
                if (AlsongUtils.isNetworkConnected(getActivity())) {
                    loadUrl(url);
                } else {
                    AlsongUtils.isWifiConnected(getActivity());
                    showNetworkError();
                    return;
                }
                break;
            case R.id.Use3GButton:
                // After mobile data is allowed, the reload waits 400 ms on the clicked view's
                // queue through ReloadRunnable, which reloads the url field.
                AlsongUtils.setMobileDataAllowed(getActivity(), true);
                v.postDelayed(new ReloadRunnable(this), 400);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the url field keeps its empty initial value.
        if (args != null) {
            url = args.getString("url");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root.
        View rootView = inflater.inflate(R.layout.custom_webview, null);
        this.webviewErrorText = (TextView) rootView
                .findViewById(R.id.webview_error_text);

        this.loadingView = rootView.findViewById(R.id.loadingView);
        this.tabLoadingView = rootView.findViewById(R.id.TabLoadingView);

        this.webView = (WebView) rootView.findViewById(R.id.song_info_webview);
        this.backButton = (ImageButton) rootView.findViewById(R.id.backButton);
        this.nextButton = (ImageButton) rootView.findViewById(R.id.nextButton);
        this.webViewErrorView = (LinearLayout) rootView
                .findViewById(R.id.webViewErrorView);
        this.use3GButton = (TextView) rootView.findViewById(R.id.Use3GButton);

        Bundle args = getArguments();
        // The two headers stay visible only when bugsHeader is true, and the bar only when showBar
        // is true; with no arguments all three are hidden.
        if (args != null) {
            if (!args.getBoolean("bugsHeader", false)) {
                rootView.findViewById(R.id.bugsHeader).setVisibility(View.GONE);
                rootView.findViewById(R.id.bugsErrorHeader).setVisibility(
                        View.GONE);
            }

            if (!args.getBoolean("showBar", false)) {
                rootView.findViewById(R.id.linear).setVisibility(View.GONE);
            }

        } else {
            rootView.findViewById(R.id.bugsHeader).setVisibility(View.GONE);
            rootView.findViewById(R.id.bugsErrorHeader)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.linear).setVisibility(View.GONE);
        }


        setupWebView(webView);

        // This fragment handles all four buttons itself in onClick, switching on the view id.
        this.use3GButton.setOnClickListener(this);
        rootView.findViewById(R.id.ReloadButton).setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skin resources are looked up by numeric index from the shared SkinManager instance.
        SkinManager skinManager = SkinManager.getInstance();
        int skinId = skinManager.skinId;
        // Re-apply skin resources only when the skin has changed
        if (lastThemeId != skinId) {
            lastThemeId = skinId;
            Drawable drawable;

            // findViewById may return null here; the null checks cover layouts without these
            // views, while the WebView background is always applied.
            if (tabLoadingView != null) {
                drawable = skinManager.getDrawable(0);
                AlsongUtils.setBackground(tabLoadingView, drawable);
                ImageView icon = (ImageView) tabLoadingView.findViewById(R.id.iconLoading);
                drawable = skinManager.getDrawable(17);
                icon.setImageDrawable(drawable);
            }

            if (webViewErrorView != null) {
                drawable = skinManager.getDrawable(0);
                AlsongUtils.setBackground(webViewErrorView, drawable);

                int color = skinManager.getColor(7);
                webviewErrorText.setTextColor(color);

                ImageView networkError = (ImageView) webViewErrorView.findViewById(R.id.ivNetworkError);
                drawable = skinManager.getDrawable(13);
                networkError.setImageDrawable(drawable);
                drawable = skinManager.getDrawable(0);
                AlsongUtils.setBackground(networkError, drawable);

                TextView button = (TextView) webViewErrorView.findViewById(R.id.ReloadButton);
                color = skinManager.getColor(10);
                button.setTextColor(color);
                drawable = skinManager.getDrawable(25);
                AlsongUtils.setBackground(button, drawable);

                button = (TextView) webViewErrorView.findViewById(R.id.Use3GButton);
                color = skinManager.getColor(10);
                button.setTextColor(color);
                drawable = skinManager.getDrawable(25);
                AlsongUtils.setBackground(button, drawable);
            }

            drawable = skinManager.getDrawable(0);
            AlsongUtils.setBackground(webView, drawable);
        }
    }

    /**
     * Inverted result: false means the back press was used to go back in web history; true means
     * the caller should handle back itself, for example when there is no view yet or no history.
     */
    public final boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    /**
     * Sets each button's enabled state from the WebView's current history; the subclass
     * WebViewClients call this after history updates and page finishes.
     */
    public final void updateNavButtons() {
        if (webView.canGoBack()) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
        }

        if (webView.canGoForward()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

}
