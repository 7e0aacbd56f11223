/*
 * Stand-in for com.facebook.ads.internal.f of the Facebook Audience Network SDK (AdPlacementType). Plain: no ad network on this
 * host, so an ad never loads and nothing is shown.
 */
package com.facebook.ads.internal;

public enum f_2 {
    NATIVE_UNKNOWN
}
