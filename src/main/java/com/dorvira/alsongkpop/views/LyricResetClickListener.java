/*
 * On click, records the current song id in LyricViewer's shared recentKeys queue, clears the lyric
 * lines, marks the viewer synced, and hides every status layout in favour of the lyric scroll
 * view.
 */
package com.dorvira.alsongkpop.views;

import android.view.View;

final class LyricResetClickListener implements View.OnClickListener {
    final LyricViewer lyricViewer;

    LyricResetClickListener(LyricViewer lyricViewer) {
        this.lyricViewer = lyricViewer;
    }

    @Override
    public final void onClick(View v) {
        // The head is removed only when more than 50 keys are held, and then the new key is added.
        // Starting from 51 or fewer, this path ends at 51 at most: 50 grows to 51, and 51 drops to
        // 50 and then returns to 51.
        if (LyricViewer.recentKeys.size() > 50) {
            LyricViewer.recentKeys.poll();
        }
        LyricViewer.recentKeys.offer(lyricViewer.musicElement.songId);
        
        if (lyricViewer.lyricLines != null) {
            lyricViewer.lyricLines.clear();
        }
        lyricViewer.synced = true;

        lyricViewer.no3GLayout.setVisibility(View.GONE);
        lyricViewer.loadingLayout.setVisibility(View.GONE);
        lyricViewer.bugsErrorLayout.setVisibility(View.GONE);
        lyricViewer.noResultLayout.setVisibility(View.GONE);
        lyricViewer.noNetworkLayout.setVisibility(View.GONE);
        lyricViewer.scrollView.setVisibility(View.VISIBLE);
    }
}
