/*
 * Stand-in for com.google.android.gms.analytics.h of Google Play services (HitBuilders.EventBuilder). Plain: nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class h {
    private final Map<String, String> params = new HashMap<String, String>();

    public h(String category, String action) {
        params.put("&ec", category);
        params.put("&ea", action);
    }

    /* setLabel */
    public h a(String label) {
        params.put("&el", label);
        return this;
    }

    /* set */
    public h a(String key, String value) {
        params.put(key, value);
        return this;
    }

    /* build */
    public Map<String, String> a() {
        return new HashMap<String, String>(params);
    }
}
