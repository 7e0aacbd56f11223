/*
 * Stand-in for com.google.android.gms.common.api.m of Google Play services (GoogleApiClient.ConnectionCallbacks). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface m {
    /* onConnectionSuspended */
    void a(int cause);

    /* onConnected */
    void a(Bundle connectionHint);
}
