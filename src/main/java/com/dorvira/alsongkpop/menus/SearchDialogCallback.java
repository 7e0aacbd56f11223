/*
 * One handler allows mobile-data use for the viewer, closes the dialog and reloads the lyrics; the
 * other only closes the dialog.
 */
package com.dorvira.alsongkpop.menus;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.dorvira.alsongkpop.utils.AlsongUtils;

final class SearchDialogCallback extends h {

    final AlsongSearchLyricViewer owner;

    SearchDialogCallback(AlsongSearchLyricViewer owner) {
        this.owner = owner;
    }

    @Override
    public final void a(c dialog) {
        AlsongUtils.setMobileDataAllowed(owner, true);
        dialog.dismiss();
        owner.loadLyrics();
    }

    @Override
    public final void b(c dialog) {
        dialog.dismiss();
    }

}
