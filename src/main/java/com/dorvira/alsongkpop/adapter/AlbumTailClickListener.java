/*
 * Click handler for the tail icon of an AlbumTailListAdapter row. It passes the position captured
 * at bind time to the adapter's IndexListener, which it reads at click time without a null check.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;
import android.widget.ImageView;

final class AlbumTailClickListener implements View.OnClickListener {
    final AlbumTailListAdapter adapter;
    final int position;
    final ImageView tailView;

    AlbumTailClickListener(AlbumTailListAdapter adapter, int position, ImageView tail) {

        this.adapter = adapter;
        this.position = position;
        this.tailView = tail;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onIndexChanged(position);
    }
}
