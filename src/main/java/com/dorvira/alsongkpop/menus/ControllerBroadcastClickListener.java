/*
 * On click, sends a broadcast carrying a keycode extra of 3 through the application context.
 * Receivers get it only if their filter matches this action string exactly, and they read the
 * extra under this exact key.
 */
package com.dorvira.alsongkpop.menus;

import android.content.Intent;
import android.view.View;

final class ControllerBroadcastClickListener implements View.OnClickListener {
    final ViewSongsInPlaylist playlist;

    ControllerBroadcastClickListener(ViewSongsInPlaylist playlist) {
        this.playlist = playlist;
    }

    public final void onClick(View view) {
        Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_CONTROLLER_BUTON");
        intent.putExtra("com.estosft.alsongkpop.ALSONG_CONTROLLER_BUTTON.KEYCODE", 3);
        playlist.getApplicationContext().sendBroadcast(intent);
    }
}
