/*
 * Click listener that brings up the lyrics panel by calling showLyricsPanel on its activity.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
    final MusicPlayerActivity activity;

    ControlClickListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showLyricsPanel();
    }
}
