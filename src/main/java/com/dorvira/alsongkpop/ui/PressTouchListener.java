/*
 * Mirrors the pressed state of the touched view onto the player status container. A release while
 * pressed is treated as a click on the player bar.
 */
package com.dorvira.alsongkpop.ui;

import android.view.MotionEvent;
import android.view.View;

final class PressTouchListener implements View.OnTouchListener {
    final AlsongTabActivity activity;
    PressTouchListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean pressed = v.isPressed();
        this.activity.playerStatusContainer.setPressed(pressed);
        if (pressed && event.getAction() == 1) {
            this.activity.playerStatusContainer.setPressed(false);
            this.activity.playerClickListener.onClick(null);
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
