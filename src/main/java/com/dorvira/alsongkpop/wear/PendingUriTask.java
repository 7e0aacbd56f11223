/*
 * Queued by sendToPath; when run, passes its Uri to r.a.a with whatever sender.client holds at
 * that moment.
 */
package com.dorvira.alsongkpop.wear;

import android.net.Uri;

import com.google.android.gms.wearable.r;

final class PendingUriTask implements Runnable {
    final WearDataSender sender;
    private Uri uri;

    PendingUriTask(WearDataSender sender, Uri uri) {
        this.sender = sender;
        this.uri = uri;
    }

    public final void run() {
        r.a.a(sender.client, uri);
    }
}
