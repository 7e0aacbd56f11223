/*
 * Stand-in for com.facebook.ads.internal.i of the Facebook Audience Network SDK (the ad loader (DisplayAdController)). Plain: no ad network on this
 * host, so an ad never loads and nothing is shown.
 */
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.o;

public class i_2 {
    /* load callback */
    public o a_3;

    public i_2(Context context, String placementId, f_2 placementType, int adSize) {
    }

    /* loadAd: there is no ad network, so no callback follows */
    public void b() {
    }
}
