/*
 * Dialog callback for the tweet page: one handler dismisses the dialog and then opens the Twitter
 * settings through the page, the other only dismisses it.
 */
package com.dorvira.alsongkpop.menus;

final class ConfirmDialogCallback extends com.afollestad.materialdialogs.h {
    final TwitSongInfoPage page;

    ConfirmDialogCallback(TwitSongInfoPage page) {
        this.page = page;
    }

    /**
     * Dismisses the dialog, then opens the Twitter account settings.
     */
    public final void a(com.afollestad.materialdialogs.c dialog) {
        dialog.dismiss();
        TwitSongInfoPage.openTwitterSettings(page);
    }

    public final void b(com.afollestad.materialdialogs.c dialog) {
        dialog.dismiss();
    }
}
