/*
 * Stand-in for com.google.android.gms.analytics.m of Google Play services (Tracker). Plain: nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class m {
    /* set */
    public void a(String key, String value) {
    }

    /* send */
    public void a(Map params) {
    }

    /* enableAdvertisingIdCollection */
    public void a(boolean enabled) {
    }
}
