/*
 * Forwards any click on the view it is attached to into the settings activity's back handling,
 * just as if the back key had been pressed.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final SettingMainActivity activity;

    BackClickListener(SettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
