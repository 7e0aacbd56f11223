package com.dorvira.alsongkpop.views;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards clicks to the grid's own listeners, with positions shifted past the header rows.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final GridViewWithHeaderAndFooter gridView;

    GridItemClickListener(GridViewWithHeaderAndFooter gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (gridView.itemClickListener != null) {
            // With one header on a 3-column grid, position 5 becomes 2 and positions 0 to 2 are
            // dropped.
            position -= gridView.getHeaderViewCount() * gridView.getNumColumnsCompatible();
            // Skip the header rows so the position matches the adapter;
            // clicks on a header are ignored.

            if (position >= 0) {
                gridView.itemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (gridView.itemLongClickListener != null) {
            position -= gridView.getHeaderViewCount() * gridView.getNumColumnsCompatible();
            // Skip the header rows so the position matches the adapter;
            // long clicks on a header are ignored.

            if (position >= 0) {
                gridView.itemLongClickListener.onItemLongClick(parent, view, position, id);
            }
        }
        // Always reports the long click as consumed, even when no listener is set or a header was
        // pressed.
        return true;
    }
}
