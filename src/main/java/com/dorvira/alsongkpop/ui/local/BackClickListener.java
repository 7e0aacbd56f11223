/*
 * Routes a click on its view to TabAlbumSecondFlexibleSpaceActivity.onBackPressed, so the view
 * acts like the system back key.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {
    final TabAlbumSecondFlexibleSpaceActivity activity;

    BackClickListener(TabAlbumSecondFlexibleSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
