/*
 * Tail click handler for PlaylistAdapter rows. It reports the bound position to the adapter's
 * listener, reads that listener at click time and does nothing when it is null.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;

final class PlaylistItemClickListener implements View.OnClickListener {
    final PlaylistAdapter adapter;
    private int position;

    public PlaylistItemClickListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View lv) {
        if (adapter.listener != null) {
            adapter.listener.onIndexChanged(position);
        }
    }
}
