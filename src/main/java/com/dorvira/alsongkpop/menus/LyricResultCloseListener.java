/*
 * Click handler that closes the lyric results screen by finishing its activity, ignoring which
 * view was clicked.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class LyricResultCloseListener implements View.OnClickListener {
    final AlsongSearchLyricResult result;

    LyricResultCloseListener(AlsongSearchLyricResult result) {
        this.result = result;
    }

    public final void onClick(View v) {
        result.finish();
    }
}
