/*
 * Stand-in for com.google.android.gms.common.a of Google Play services (ConnectionResult). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common;

public class a {
}
