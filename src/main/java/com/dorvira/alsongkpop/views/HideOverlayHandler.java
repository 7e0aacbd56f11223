/*
 * For any message, sets the controller view to View.GONE and turns dragging back on unless the
 * settings view is View.VISIBLE. Returning false leaves the message to the Handler too.
 */
package com.dorvira.alsongkpop.views;

import android.os.Handler;
import android.os.Message;

final class HideOverlayHandler implements Handler.Callback {
    final OverlayView owner;

    HideOverlayHandler(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (owner.settingView.getVisibility() != 0) {
            owner.dragEnabled = true;
        }
        owner.controllerView.setVisibility(8);
        return false;
    }
}
