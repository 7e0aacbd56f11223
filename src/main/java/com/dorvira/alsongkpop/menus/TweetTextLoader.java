/*
 * Builds the extra text for a tweet off the UI thread. When a network is connected, it passes the
 * URL-encoded artist and the title to UrlShortener.makeUrl and stores the result in sharedText. On
 * failure or without a network, it stores an empty string. In every case it then posts
 * sharedTextRunnable to the UI thread.
 */
package com.dorvira.alsongkpop.menus;

import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.UrlShortener;

final class TweetTextLoader implements Runnable {
    final TwitSongInfoPage page;

    TweetTextLoader(TwitSongInfoPage page) {
        this.page = page;
    }

    public final void run() {
        if (AlsongUtils.isNetworkConnected(page)) {
            try {
                String encodedArtist = AlsongUtils.encodeForUrl(page.song.artist);
                page.sharedText = new UrlShortener().makeUrl(encodedArtist + " " + page.song.title);
            } catch (Exception e) {
                e.printStackTrace();
                page.sharedText = "";
            }
        } else {
            page.sharedText = "";
        }
        // Posted after sharedText has been set on every path, so the UI-side runnable never reads
        // a stale value from this run.
        page.runOnUiThread(page.sharedTextRunnable);
    }
}
