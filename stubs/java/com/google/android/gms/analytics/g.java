/*
 * Stand-in for com.google.android.gms.analytics.g of Google Play services (HitBuilders.ScreenViewBuilder). Plain: nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {
    /* build */
    public Map<String, String> a() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("&t", "screenview");
        return params;
    }
}
