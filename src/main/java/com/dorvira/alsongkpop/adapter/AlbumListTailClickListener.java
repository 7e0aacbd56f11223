/*
 * Forwards a tap on an album list row's tail icon to AlbumListAdapter2's IndexListener, with the
 * row position captured when the row was bound; it does nothing while that listener is null.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;
import android.widget.ImageView;

final class AlbumListTailClickListener implements View.OnClickListener {

    final AlbumListAdapter2 adapter;
    final int position;
    final ImageView tailView;

    AlbumListTailClickListener(AlbumListAdapter2 adapter, int position,
                               ImageView tailView) {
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
