/*
 * Stand-in for com.google.android.gms.common.api.t of Google Play services (the GoogleApiClient implementation). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import java.util.Map;
import java.util.Set;

public class t extends k {
    public t(Context context, Looper looper, Object clientSettings, Map apis, Set connectionCallbacks, Set failedListeners, int clientId) {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public boolean e() {
        return false;
    }
}
