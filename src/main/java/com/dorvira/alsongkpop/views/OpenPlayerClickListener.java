/*
 * Opens MusicPlayerActivity through a PendingIntent built on the application context with request
 * code 5. The launch carries the isFromAlsongHome extra, and the overlay's scheduled hide is
 * cancelled afterwards.
 */
package com.dorvira.alsongkpop.views;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;

final class OpenPlayerClickListener implements View.OnClickListener {
    final OverlayView owner;

    OpenPlayerClickListener(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(v.getContext().getApplicationContext(), MusicPlayerActivity.class);
        intent.setFlags(0x34000000);
        intent.putExtra("isFromAlsongHome", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(v.getContext().getApplicationContext(), 5, intent, 0x8000000);
        try {
            // If the PendingIntent was cancelled, the exception is only printed, and
            // cancelScheduledHide still runs.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        owner.cancelScheduledHide();
    }
}
