/*
 * Opens the purchase screen from the settings fragment with request code 0, so the result comes
 * back to that fragment under that code.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Intent;
import android.view.View;

final class PurchaseClickListener implements View.OnClickListener {

    final SettingFragment fragment;

    PurchaseClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), BugsPurchaseActivity.class);
        fragment.startActivityForResult(intent, 0);
    }
}
