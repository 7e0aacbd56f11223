/*
 * Stand-in for com.facebook.ads.o of the Facebook Audience Network SDK (the load callback a NativeAd gives its ad loader). Plain: no ad network on this
 * host, so an ad never loads and nothing is shown.
 */
package com.facebook.ads;

import java.util.EnumSet;

public class o {
    final NativeAd ad;
    final EnumSet cacheFlags;

    public o(NativeAd ad, EnumSet cacheFlags) {
        this.ad = ad;
        this.cacheFlags = cacheFlags;
    }
}
