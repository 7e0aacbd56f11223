/*
 * Stand-in for com.facebook.ads.a of the Facebook Audience Network SDK (Ad). Plain: no ad network on this
 * host, so an ad never loads and nothing is shown.
 */
package com.facebook.ads;

public interface a {
}
