/*
 * Stand-in for com.google.android.gms.common.api.ag of Google Play services (a managed client entry with its failed listener). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common.api;

public class ag extends af {
    public n b;

    public ag(k client, n failedListener, byte unused) {
        this.a_3 = client;
        this.b = failedListener;
    }
}
