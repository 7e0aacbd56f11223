/*
 * Stand-in for com.google.android.gms.wearable.j of Google Play services (DataMap). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;

public class j {
    public final HashMap a = new HashMap();

    /* putString */
    public final void a(String key, String value) {
        a.put(key, value);
    }

    /* putInt */
    public final void a(String key, int value) {
        a.put(key, Integer.valueOf(value));
    }
}
