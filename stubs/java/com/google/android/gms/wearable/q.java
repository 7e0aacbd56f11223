/*
 * Stand-in for com.google.android.gms.wearable.q of Google Play services (PutDataMapRequest). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.wearable;

public class q {
    public final j a = new j();
    private final String path;

    private q(String path) {
        this.path = path;
    }

    /* create */
    public static q a(String path) {
        return new q(path);
    }

    /* asPutDataRequest */
    public final PutDataRequest a() {
        return new PutDataRequest(path, a);
    }
}
