package com.dorvira.alsongkpop.ui.webview;

import android.content.Intent;
import android.net.http.SslError;
import android.support.v4.app.FragmentActivity;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.ui.bugs.BugsWebActivity;
import com.dorvira.alsongkpop.ui.setting.BugsPurchaseActivity;
import com.dorvira.alsongkpop.utils.LogUtil;

import java.net.URLEncoder;

final class BugsWebViewClient extends BaseWebViewClient {

    /**
     * The same fragment as the base class field, kept typed as BugsWebFragment for its
     * Bugs-specific members.
     */
    final BugsWebFragment fragment5;

    public BugsWebViewClient(final BugsWebFragment fragment) {
        super(fragment);
        this.fragment5 = fragment;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // The start URL wipes the back stack and skips super, so the fragment's url field is not
        // set to it.
        if (url.equals(BugsWebFragment.BUGS_URL))
            view.clearHistory();
        else
            super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        AlsongServiceBinder service = fragment5.bugsController.service;
        if (service != null) {
            try {
                // URLEncoder leaves "true" and "false" unchanged, so the call becomes
                // appNowPlaying(true) or appNowPlaying(false).
                view.loadUrl("javascript:appNowPlaying(" + URLEncoder.encode(
                        BugsWebFragment.hasStreamingTrack(service) ? "true" : "false",
                        "utf-8") + ")");
            } catch (Exception e) {
                LogUtil.error(null);
            }
        }

        // Runs only when the fragment flagged a reload; the cast requires the host activity to be
        // a BugsWebActivity.
        if (fragment5.reloadRequested) {
            FragmentActivity activity = fragment5.getActivity();
            if (activity != null)
                ((BugsWebActivity) activity).updateToolbarTitle();
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error is reported as a short toast and the load is cancelled.
        Toast.makeText(fragment5.getActivity(), "SSL certificate error has occurred", Toast.LENGTH_SHORT).show();

        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        final AlsongAndroid app = (AlsongAndroid) fragment5.getActivity().getApplicationContext();

        if (-1 != url.indexOf("newest.aspx")) {
            app.sendEvent("Bugs", "Bugs_RecentMusic");
        } else if (-1 != url.indexOf("musicchart.aspx")) {
            app.sendEvent("Bugs", "Bugs_MusicChart");
        } else if (-1 != url.indexOf("musicvideo.aspx")) {
            app.sendEvent("Bugs", "Bugs_MusicVideo");
        } else if (-1 != url.indexOf("myalbum.aspx")) {
            app.sendEvent("Bugs", "Bugs_MyAlbum");
        } else if (-1 != url.indexOf("add://nowplaying")) {
            app.sendEventWithLabel("PlayActivity_Root",
                              "PlayActivity_Root_Bugs",
                              "ActionBarMenu_PlayActivity");
        } else if (-1 != url.indexOf("add://getInputByItem")) {
            // not tracked
        } else if (-1 != fragment5.url.indexOf("myalbum_track.aspx")
                && -1 != url.indexOf("opt_input.htm")) {
            app.sendEventWithLabel(
                    "AddPlayList_Root",
                    "AddPlaylist_Root_Bugs",
                    "MyAlbum_ListTouch_Edit_Select");
        } else if (-1 == fragment5.url.indexOf("myalbum_track.aspx")
                && -1 != url.indexOf("opt_input.htm")) {
            app.sendEventWithLabel(
                    "AddPlayList_Root",
                    "AddPlaylist_Root_Bugs",
                    "PopMenu_AddPlaylist");
        }

        if (url.startsWith("add")) {
            String action = url.replace("add://", "");
            if (action.equals("getInputByItem") || action.equals("getTrackByItem")
                    || action.equals("getMVByItem")) {
                view.loadUrl("javascript:webInterface." + action + "("
                        + action + "())");
            } else if (action.equals("nowplaying") || action.equals("notice") || action.equals("login") || action.equals("rightbugs")) {
                view.loadUrl("javascript:webInterface." + action + "()");
            }

            return true;
        } else if (url.startsWith("edit")) {
            String newAction = url.replace("edit://", "edit_");

            if (isMethodName(newAction)) {
                view.loadUrl("javascript:webInterface." + newAction + "()");
            }
            return true;
        } else if (url.equals("app://showPurchase")) {
            // Opens the purchase screen with request code 1; starting it from the fragment routes
            // the result to the fragment's onActivityResult.
            Intent intent = new Intent(fragment5.getActivity(), BugsPurchaseActivity.class);
            fragment5.startActivityForResult(intent, 1);
            return true;
        }
        // All other URLs go through the base network check.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * True only for a nonempty string of ASCII letters, digits and underscores, so the text placed
     * into the javascript: URL carries no other characters.
     */
    private static boolean isMethodName(String name) {
        if (name.length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9') || c == '_')) {
                return false;
            }
        }
        return true;
    }

}
