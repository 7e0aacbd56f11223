/*
 * Handles the choice between scanning all storage and scanning chosen folders from the settings
 * fragment. Choice 0 opens a confirmation dialog whose callback, MediaScanConfirmCallback, runs
 * the full scan. Choice 1 calls the fragment's startMediaScan. Both close this dialog, and any
 * other index leaves it open.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.view.View;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.g;
import com.afollestad.materialdialogs.j;
import com.dorvira.alsongkpop.R;

final class MediaScanChoiceCallback implements j {
    final SettingFragment fragment;

    MediaScanChoiceCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(c dialog, View itemView, int which) {
        switch (which) {
            case 0:
                SettingFragment fragment = this.fragment;
                // ask for confirmation before scanning all storage
                if (fragment.service != null) {
                    new g(fragment.getActivity())
                            .a(R.string.setting_library_media_scanner_all_dialog_title).a().d().e()
                            .a(R.layout.dialog_alert_scan_all, true)
                            .e(R.string.setting_others_media_scanner_dialog_okay)
                            .f(R.string.setting_others_media_scanner_dialog_cancel)
                            .a(new MediaScanConfirmCallback(fragment)).h().show();
                }
                // This dialog closes even when no service is bound and no confirmation appears.
                dialog.dismiss();
                break;
            case 1:
                this.fragment.startMediaScan();
                dialog.dismiss();
                break;
        }
    }
}
