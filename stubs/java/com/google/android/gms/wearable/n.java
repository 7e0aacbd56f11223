/*
 * Stand-in for com.google.android.gms.wearable.n of Google Play services (DataEventBuffer). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.wearable;

public class n {
}
