/*
 * Closes the tweet page on click by finishing its activity; which view was clicked is ignored.
 */
package com.dorvira.alsongkpop.menus;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {
    final TwitSongInfoPage page;

    CloseClickListener2(TwitSongInfoPage page) {
        this.page = page;
    }

    public final void onClick(View view) {
        page.finish();
    }
}
