/*
 * Forwards a thumbnail click to the adapter's listener as the row position captured at
 * construction. The click is ignored when no listener is set at click time.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;
import android.widget.ImageView;

final class ThumbnailClickListener implements View.OnClickListener {
    final MixedListAdapter panel;
    final int position;
    final ImageView imageView;

    ThumbnailClickListener(MixedListAdapter adapter, int i, ImageView imageView) {
        this.panel = adapter;
        this.position = i;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        if (this.panel.listener != null) {
            this.panel.listener.onIndexChanged(this.position);
        }
    }
}
