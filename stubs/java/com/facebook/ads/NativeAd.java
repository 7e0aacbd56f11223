/*
 * Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK (NativeAd). Plain: no ad network on this
 * host, so an ad never loads and nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.internal.i_2;

public class NativeAd implements a {
    /* the ad size of native ads */
    public static final int a = -1;

    public Context b;
    /* placement id */
    public String c;
    /* listener */
    public i d;
    /* loader */
    public i_2 e;
    /* loadAd was called */
    public boolean f;

    public NativeAd(Context context, String placementId) {
        this.b = context;
        this.c = placementId;
    }

    /* isAdLoaded */
    public boolean a() {
        return false;
    }

    /* getAdIcon */
    public Image b() {
        return null;
    }

    /* getAdCoverImage */
    public Image c() {
        return null;
    }

    /* getAdTitle */
    public String d() {
        return null;
    }

    /* getAdBody */
    public String e() {
        return null;
    }

    /* unregisterView */
    public void f() {
    }

    public void registerViewForInteraction(View view) {
    }

    /* downloadAndDisplayImage */
    public static void a(Image image, ImageView imageView) {
    }

    public static class Image {
    }
}
