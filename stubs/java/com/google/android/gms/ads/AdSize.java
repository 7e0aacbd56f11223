/*
 * Stand-in for com.google.android.gms.ads.AdSize of Google Mobile Ads (AdSize). Plain: no ad network on this host, so the banner
 * stays empty.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /* SMART_BANNER */
    public static final AdSize g = new AdSize();
}
