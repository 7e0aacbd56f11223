/*
 * Click listener that forwards a view click to the translate activity's onBackPressed, so an
 * on-screen button acts like the system back key.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final TranslateWebViewActivity activity;

    BackClickListener(final TranslateWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
