/*
 * Stand-in for com.google.android.gms.analytics.c of Google Play services (GoogleAnalytics). Plain: nothing is sent.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class c {
    private static c instance;

    /* logger */
    public final Logger f = new Logger();

    /* getInstance */
    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /* newTracker(trackingId) */
    public m a(String trackingId) {
        return new m();
    }

    /* newTracker(configResId) */
    public m a(int configResId) {
        return new m();
    }

    /* reportActivityStart */
    public void a(Activity activity) {
    }

    /* reportActivityStop */
    public void b() {
    }

    public static class Logger {
        /* setLogLevel */
        public void a(int level) {
        }
    }
}
