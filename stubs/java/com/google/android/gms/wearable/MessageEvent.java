/*
 * Stand-in for com.google.android.gms.wearable.MessageEvent of Google Play services (a message from the watch). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
