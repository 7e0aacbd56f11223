/*
 * Saves the chosen list index as the "scriptType" preference of the settings fragment. commit
 * writes it synchronously, and the dialog is not closed here.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.SharedPreferences;
import android.view.View;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.j;

final class ScriptTypeSaveCallback implements j {

    final SettingFragment fragment;

    ScriptTypeSaveCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(c dialog, View itemView, int which) {
        SharedPreferences.Editor editor = this.fragment.preferences.edit();
        editor.putInt("scriptType", which);
        editor.commit();
    }
}
