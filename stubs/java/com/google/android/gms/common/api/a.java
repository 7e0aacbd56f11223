/*
 * Stand-in for com.google.android.gms.common.api.a of Google Play services (Api, the key of a client API). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common.api;

public class a {
}
