/*
 * Stand-in for com.google.android.gms.common.api.af of Google Play services (a managed client entry). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common.api;

public class af {
    public k a_3;
}
