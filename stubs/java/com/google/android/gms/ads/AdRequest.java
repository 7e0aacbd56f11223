/*
 * Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (AdRequest). Plain: no ad network on this host, so the banner
 * stays empty.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
