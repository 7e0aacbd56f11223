/*
 * Dialog callback on the tweet page: one handler stores the mobile-data permission as true and
 * retries the send, the other only dismisses the dialog.
 */
package com.dorvira.alsongkpop.menus;

import com.dorvira.alsongkpop.utils.AlsongUtils;

final class ShareConfirmCallback extends com.afollestad.materialdialogs.h {
    final TwitSongInfoPage page;

    ShareConfirmCallback(TwitSongInfoPage page) {
        this.page = page;
    }

    /**
     * The share permission is saved before trySendTweet runs again.
     */
    public final void a(com.afollestad.materialdialogs.c dialog) {
        // Must come before trySendTweet so the retry reads the updated setting.
        AlsongUtils.setMobileDataAllowed(page, true);
        dialog.dismiss();
        TwitSongInfoPage.trySendTweet(page);
    }

    public final void b(com.afollestad.materialdialogs.c dialog) {
        dialog.dismiss();
    }
}
