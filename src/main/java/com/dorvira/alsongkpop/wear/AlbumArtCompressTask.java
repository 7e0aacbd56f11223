/*
 * Compresses one Bitmap to WEBP bytes on a background thread, hands them to
 * WearDataSender.sendAlbumArt, then clears the sender's albumArtTask field; cancelling clears the
 * field too.
 */
package com.dorvira.alsongkpop.wear;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

public final class AlbumArtCompressTask extends AsyncTask {
    final WearDataSender activity;

    private AlbumArtCompressTask(WearDataSender wearDataSender) {
        this.activity = wearDataSender;
    }

    /**
     * The byte argument is ignored.
     */
    public AlbumArtCompressTask(WearDataSender wearDataSender, byte unused) {
        this(wearDataSender);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first Bitmap is used; a null bitmap or a failed compress yields null, which
        // sendAlbumArt sends without an asset.
        Bitmap bitmap = ((Bitmap[]) params)[0];
        byte[] bytes = null;
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.WEBP, 80, byteArrayOutputStream)) {
                bytes = byteArrayOutputStream.toByteArray();
            }
        }
        return bytes;
    }

    @Override
    protected final void onPostExecute(Object result) {
        byte[] bytes = (byte[]) result;
        this.activity.sendAlbumArt(bytes);
        this.activity.albumArtTask = null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        this.activity.albumArtTask = null;
    }
}
