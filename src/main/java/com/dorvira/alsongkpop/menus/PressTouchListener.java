/*
 * Mirrors a view's pressed state onto the player status container, and turns a release of the
 * pressed view into a click on the status click listener. Returning false lets the view's own
 * touch handling continue.
 */
package com.dorvira.alsongkpop.menus;

import android.view.MotionEvent;
import android.view.View;

final class PressTouchListener implements View.OnTouchListener {
    final ViewSongsInPlaylist playlist;

    PressTouchListener(ViewSongsInPlaylist playlist) {
        this.playlist = playlist;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        boolean isPressed = view.isPressed();
        playlist.playerStatusContainer.setPressed(isPressed);
        // Action 1 is MotionEvent.ACTION_UP. The container is unpressed before the click is
        // forwarded with a null view.
        if (isPressed && event.getAction() == 1) {
            playlist.playerStatusContainer.setPressed(false);
            playlist.playerStatusClickListener.onClick(null);
        }
        return false;
    }
}
