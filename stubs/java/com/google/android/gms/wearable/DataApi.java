/*
 * Stand-in for the DataApi of com.google.android.gms.wearable of Google Play services (Wearable.DataApi). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.k;

public class DataApi {
    /* putDataItem */
    public void a(k client, PutDataRequest request) {
    }

    /* deleteDataItems */
    public void a(k client, Uri uri) {
    }
}
