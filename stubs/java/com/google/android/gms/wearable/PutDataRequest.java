/*
 * Stand-in for com.google.android.gms.wearable.PutDataRequest of Google Play services (a data item to put). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
    public final String path;
    public final j data;

    PutDataRequest(String path, j data) {
        this.path = path;
        this.data = data;
    }
}
