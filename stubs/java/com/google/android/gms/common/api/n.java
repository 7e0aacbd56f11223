/*
 * Stand-in for com.google.android.gms.common.api.n of Google Play services (GoogleApiClient.OnConnectionFailedListener). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common.api;

public interface n {
    /* onConnectionFailed */
    void a(com.google.android.gms.common.a result);
}
