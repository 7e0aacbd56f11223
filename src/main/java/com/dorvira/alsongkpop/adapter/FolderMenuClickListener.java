/*
 * Forwards a click on a folder row's tail icon to the adapter's menuListener as the row position
 * captured at bind time. The listener is read at click time, so the click does nothing while it is
 * null.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.View;
import android.widget.ImageView;

final class FolderMenuClickListener implements View.OnClickListener {
    final FolderListAdapter adapter;
    final int position;
    final ImageView tailView;

    FolderMenuClickListener(FolderListAdapter folderListAdapter, int i, ImageView imageView) {
        this.adapter = folderListAdapter;
        this.position = i;
        this.tailView = imageView;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.menuListener != null) {
            this.adapter.menuListener.onIndexChanged(this.position);
        }
    }
}
