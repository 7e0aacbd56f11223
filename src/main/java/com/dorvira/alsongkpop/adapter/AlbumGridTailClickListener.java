/*
 * Forwards a tap on an album grid cell's tail icon to the adapter's IndexListener, passing the
 * position captured when the cell was bound; nothing happens if the listener is null at click
 * time.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;
import android.widget.ImageView;

final class AlbumGridTailClickListener implements View.OnClickListener {

    final AlbumGridAdapter adapter;
    final int position;
    final ImageView tailView;

    AlbumGridTailClickListener(AlbumGridAdapter adapter, int position, ImageView tailView) {
        this.adapter = adapter;
        this.position = position;
        this.tailView = tailView;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onIndexChanged(position);
        }
    }

}
