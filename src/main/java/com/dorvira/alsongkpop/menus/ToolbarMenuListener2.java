/*
 * Handles the tweet page toolbar. action_send starts a send attempt through trySendTweet and
 * consumes the click; any other item returns false so it stays unhandled here.
 */
package com.dorvira.alsongkpop.menus;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dorvira.alsongkpop.R;

final class ToolbarMenuListener2 implements Toolbar.OnMenuItemClickListener {
    final TwitSongInfoPage page;

    ToolbarMenuListener2(TwitSongInfoPage page) {
        this.page = page;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                TwitSongInfoPage.trySendTweet(page);
                return true;
        }
        return false;
    }
}
