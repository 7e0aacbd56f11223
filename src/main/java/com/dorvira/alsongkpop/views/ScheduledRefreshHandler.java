/*
 * For any message, calls showSettings on the owner; returning false lets the Handler handle the
 * message too.
 */
package com.dorvira.alsongkpop.views;

import android.os.Handler;
import android.os.Message;

final class ScheduledRefreshHandler implements Handler.Callback {
    final OverlayView owner;

    ScheduledRefreshHandler(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        owner.showSettings();
        return false;
    }
}
