/*
 * Stand-in for com.facebook.ads.h of the Facebook Audience Network SDK (AdError). Plain: no ad network on this
 * host, so an ad never loads and nothing is shown.
 */
package com.facebook.ads;

public class h {
    /* error code */
    public int g;
}
