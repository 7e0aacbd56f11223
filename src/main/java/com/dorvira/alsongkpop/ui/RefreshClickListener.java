/*
 * Hides the shared one-time tooltip when the bound view is clicked and does nothing else.
 */
package com.dorvira.alsongkpop.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final AlsongTabActivity activity;
    RefreshClickListener(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OnceTooltip.getInstance().hide();
    }
}
