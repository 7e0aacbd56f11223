/*
 * Click handler on the lyric results screen that starts a new search through the result activity's
 * startSearch.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class LyricResultActionListener implements View.OnClickListener {
    final AlsongSearchLyricResult result;

    LyricResultActionListener(AlsongSearchLyricResult result) {
        this.result = result;
    }

    public final void onClick(View v) {
        result.startSearch();
    }
}
