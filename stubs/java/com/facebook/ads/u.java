/*
 * Stand-in for com.facebook.ads.u of the Facebook Audience Network SDK (NativeAd.MediaCacheFlag). Plain: no ad network on this
 * host, so an ad never loads and nothing is shown.
 */
package com.facebook.ads;

import java.util.EnumSet;

public enum u {
    NONE,
    ICON,
    IMAGE;

    /* ALL */
    public static final EnumSet<u> d = EnumSet.allOf(u.class);
}
