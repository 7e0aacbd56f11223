/*
 * Queued by sendDataItem while the client reports only e(); when run, passes its request to r.a.a
 * with the sender's current client.
 */
package com.dorvira.alsongkpop.wear;

import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.r;

final class PendingDataTask implements Runnable {
    final WearDataSender sender;
    private PutDataRequest request;

    PendingDataTask(WearDataSender sender, PutDataRequest request) {
        this.sender = sender;
        this.request = request;
    }

    public final void run() {
        r.a.a(sender.client, request);
    }
}
