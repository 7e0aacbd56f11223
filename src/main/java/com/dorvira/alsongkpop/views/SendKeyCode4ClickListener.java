/*
 * Broadcasts a controller-button intent carrying key code 4 through the application context. It
 * then has the owner fetch lyrics for whatever element the service reports as current at that
 * moment.
 */
package com.dorvira.alsongkpop.views;

import android.content.Intent;
import android.view.View;

final class SendKeyCode4ClickListener implements View.OnClickListener {
    final OverlayView owner;

    SendKeyCode4ClickListener(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
        intent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 4);
        v.getContext().getApplicationContext().sendBroadcast(intent);
        owner.requestLyrics(owner.service.getCurrentElement());
    }
}
