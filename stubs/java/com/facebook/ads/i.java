/*
 * Stand-in for com.facebook.ads.i of the Facebook Audience Network SDK (AdListener). Plain: no ad network on this
 * host, so an ad never loads and nothing is shown.
 */
package com.facebook.ads;

public interface i {
    /* onAdLoaded */
    void a(a ad);

    /* onError */
    void a(h error);
}
