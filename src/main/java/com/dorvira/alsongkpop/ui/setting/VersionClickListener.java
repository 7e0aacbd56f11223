/*
 * On click, sends the user from the version screen to the app's update page through
 * AlsongUtils.openUpdatePage.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.view.View;

import com.dorvira.alsongkpop.utils.AlsongUtils;

final class VersionClickListener implements View.OnClickListener {
    final AlsongOptionVersion activity;

    VersionClickListener(AlsongOptionVersion activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AlsongUtils.openUpdatePage(this.activity);
    }
}
