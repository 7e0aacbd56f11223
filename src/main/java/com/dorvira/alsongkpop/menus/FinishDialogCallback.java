/*
 * Dialog callback that dismisses the dialog first and then finishes the tweet page, so the dialog
 * is closed before its activity goes away.
 */
package com.dorvira.alsongkpop.menus;

final class FinishDialogCallback extends com.afollestad.materialdialogs.h {
    final TwitSongInfoPage page;

    FinishDialogCallback(TwitSongInfoPage page) {
        this.page = page;
    }

    public final void a(com.afollestad.materialdialogs.c dialog) {
        dialog.dismiss();
        page.finish();
    }
}
