/*
 * Runs the full storage scan once the user confirms it, and otherwise only closes the dialog.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.SharedPreferences;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;

final class MediaScanConfirmCallback extends h {

    final SettingFragment fragment;

    MediaScanConfirmCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void a(c dialog) {
        fragment.mediaScanning = true;
        fragment.updateMediaScanSummary();
        // Records that the user started a scan by hand; commit writes it synchronously before the
        // scan begins.
        SharedPreferences.Editor editor = fragment.preferences.edit();
        editor.putBoolean("user_pressed_media_scan_button", true);
        editor.commit();
        SettingFragment.scanAllFolders(this.fragment);
        dialog.dismiss();
        // Sends the event with the AllScan label, as the folder dialog does with FolderScan.
        fragment.app.sendEventWithLabel("Setting", "Setting_MusicFileScan", "AllScan");
    }

    @Override public final void b(c dialog) {
        dialog.dismiss();
    }
}
