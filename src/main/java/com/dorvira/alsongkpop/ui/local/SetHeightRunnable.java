package com.dorvira.alsongkpop.ui.local;

import android.view.View;

/**
 * Matches the list background's height to the given view. getHeight() is 0 until the view is laid out, so
 * this has to run after layout.
 */
final class SetHeightRunnable implements Runnable {
    final TabAlbumSecondFlexibleSpaceActivity activity;
    final View view;

    SetHeightRunnable(TabAlbumSecondFlexibleSpaceActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        // Only the layout params are changed here; the new height shows on the next layout pass.
        activity.mListBackgroundView.getLayoutParams().height = view.getHeight();
    }
}
