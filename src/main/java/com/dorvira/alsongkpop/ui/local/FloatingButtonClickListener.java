/*
 * Handles the floating button: it opens the activity's add-to-playlist flow, then logs a touch
 * event through the application object.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.View;

import com.dorvira.alsongkpop.AlsongAndroid;

final class FloatingButtonClickListener implements View.OnClickListener {
    final AbstractTabActivity activity;
    FloatingButtonClickListener(AbstractTabActivity activityFwd) {
		activity = activityFwd;
	}
    @Override
    public final void onClick(View v) {
    	activity.openAddToPlaylist();
    	AlsongAndroid app = (AlsongAndroid) activity.getApplicationContext();
		// The event is logged after openAddToPlaylist returns.
		app.sendEventWithLabel("AddPlayList_Root", "AddPlaylist_Root_MyMusic", "FloatingButton_Touch");
    }
}
