/*
 * Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (AdView). Plain: no ad network on this host, so the banner
 * stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }

    /* destroy */
    public void a() {
    }
}
