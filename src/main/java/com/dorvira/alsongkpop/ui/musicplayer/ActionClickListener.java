/*
 * Click listener that returns the user to the home screen by calling goBackToHome on the activity
 * it was given.
 */
package com.dorvira.alsongkpop.ui.musicplayer;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    final MusicPlayerActivity activity;

    ActionClickListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.goBackToHome();
    }
}
