/*
 * Stand-in for com.google.android.gms.wearable.Asset of Google Play services (a binary attachment of a data item). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.wearable;

public class Asset {
    public final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    /* createFromBytes */
    public static Asset a(byte[] data) {
        return new Asset(data);
    }
}
