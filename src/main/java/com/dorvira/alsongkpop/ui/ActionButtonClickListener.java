/*
 * Sends a click on the shared action button to the activity the tab host is showing, so one
 * listener serves both tab 0 and tab 1.
 */
package com.dorvira.alsongkpop.ui;

import android.view.View;

import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.ui.playlist.NavigatePlaylistGroup;

final class ActionButtonClickListener implements View.OnClickListener {
    final AlsongTabActivity activity;

    ActionButtonClickListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Other tab indexes do nothing, and the casts expect tab 0 to host AlsongLocalTabActivity
        // and tab 1 to host NavigatePlaylistGroup.
        switch (this.activity.tabHost.getCurrentTab()) {
            case 0:
                ((AlsongLocalTabActivity) this.activity.getCurrentActivity()).onActionClick();
                break;
            case 1:
                ((NavigatePlaylistGroup) this.activity.getCurrentActivity()).onActionClick();
        }
    }
}
