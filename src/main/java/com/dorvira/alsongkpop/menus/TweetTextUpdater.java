/*
 * On the UI thread, fills the tweet input from a string resource with the artist, the title and
 * sharedText. It then dismisses the loading dialog and clears shortcutThread. A destroyed page is
 * left untouched.
 */
package com.dorvira.alsongkpop.menus;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

final class TweetTextUpdater implements Runnable {
    final TwitSongInfoPage page;

    TweetTextUpdater(TwitSongInfoPage page) {
        this.page = page;
    }

    public final void run() {
        if (!page.destroyed) {
            // Both values are trimmed and their spaces become underscores, so " My Band " becomes
            // "My_Band". Only the artist is then URL-encoded.
            String text = page.getString(R.string.twit_song_info_twitbody,
                    AlsongUtils.encodeForUrl(page.song.artist.trim().replaceAll(" ", "_")),
                    page.song.title.trim().replaceAll(" ", "_"),
                    page.sharedText
            );
            page.twitterTextInput.setText(text);
            // Puts the cursor at the start of the filled text.
            page.twitterTextInput.setSelection(0);
            if (page.loadingDialog != null && page.loadingDialog.isShowing()) {
                page.loadingDialog.dismiss();
            }
            page.shortcutThread = null;
        }
    }
}
