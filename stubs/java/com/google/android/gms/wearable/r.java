/*
 * Stand-in for com.google.android.gms.wearable.r of Google Play services (Wearable). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.wearable;

public final class r {
    /* DataApi */
    public static final DataApi a = new DataApi();
    /* API */
    public static final com.google.android.gms.common.api.a g = new com.google.android.gms.common.api.a();
}
