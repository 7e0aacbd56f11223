/*
 * Dialog callback whose only handler dismisses the dialog without touching the stored page.
 */
package com.dorvira.alsongkpop.menus;

final class DismissDialogCallback extends com.afollestad.materialdialogs.h {
    final TwitSongInfoPage page;

    DismissDialogCallback(TwitSongInfoPage page) {
        this.page = page;
    }

    public final void a(com.afollestad.materialdialogs.c dialog) {
        dialog.dismiss();
    }
}
