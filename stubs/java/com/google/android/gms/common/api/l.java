/*
 * Stand-in for com.google.android.gms.common.api.l of Google Play services (GoogleApiClient.Builder). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class l {
    public final Context a;
    /* added APIs */
    public final Map b = new HashMap();
    /* activity of a managed client */
    public FragmentActivity c;
    /* managed client id, -1 for none */
    public int d = -1;
    /* failed listener of a managed client */
    public n e;
    public Looper f;
    /* connection callbacks */
    public final Set g = new HashSet();
    /* connection failed listeners */
    public final Set h = new HashSet();

    public l(Context context) {
        this.a = context;
        this.f = context.getMainLooper();
    }

    /* addApi */
    public final l a(a api) {
        b.put(api, null);
        return this;
    }

    /* the client settings */
    public final Object a() {
        return null;
    }
}
