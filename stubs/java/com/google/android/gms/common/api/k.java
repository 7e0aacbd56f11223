/*
 * Stand-in for com.google.android.gms.common.api.k of Google Play services (GoogleApiClient). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common.api;

public abstract class k {
    /* connect */
    public abstract void b();

    /* disconnect */
    public abstract void c();

    /* isConnected */
    public abstract boolean d();

    /* isConnecting */
    public abstract boolean e();
}
