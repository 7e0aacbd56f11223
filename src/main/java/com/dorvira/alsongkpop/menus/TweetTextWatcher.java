/*
 * Refreshes the tweet page's length counter after every edit of the watched text; the
 * before-change and on-change callbacks do nothing.
 */
package com.dorvira.alsongkpop.menus;

import android.text.Editable;
import android.text.TextWatcher;

final class TweetTextWatcher implements TextWatcher {
    final TwitSongInfoPage page;

    TweetTextWatcher(TwitSongInfoPage page) {
        this.page = page;
    }

    /**
     * Called once the edit has been applied, so the counter reflects the text as it now stands.
     */
    public final void afterTextChanged(Editable editable) {
        TwitSongInfoPage.updateLengthCounter(page);
    }

    public final void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {}
    public final void onTextChanged(CharSequence text, int start, int before, int count) {}
}
