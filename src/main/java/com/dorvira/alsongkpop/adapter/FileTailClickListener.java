/*
 * Tail icon click handler for FileNameTailAdapter rows. It passes the position captured at bind
 * time to the adapter's listener, which it reads at click time and skips when null.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;
import android.widget.ImageView;

final class FileTailClickListener implements View.OnClickListener {
    final FileNameTailAdapter adapter;
    final int position;
    final ImageView tailView;

    FileTailClickListener(FileNameTailAdapter adapter, int position, ImageView tailView) {
        this.adapter = adapter;
        this.position = position;
        this.tailView = tailView;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onIndexChanged(position);
        }
    }
}
