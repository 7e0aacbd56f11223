/*
 * Maps grid positions first to header cells and then to the wrapped adapter's items. With h
 * headers and c columns, the first h*c positions are header cells, and position p beyond them is
 * wrapped item p - h*c. The grid pushes the column count in through setNumColumns. Observers are
 * registered both on the public observable, which carries header and column changes, and on the
 * wrapped adapter.
 */
package com.dorvira.alsongkpop.views;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * Grid adapter that puts the header views before the wrapped adapter's items. Each header fills a
 * whole row: its first cell holds the header's container, the other cells of the row are
 * invisible fillers of the same height.
 */
public final class HeaderFooterAdapter implements WrapperListAdapter {
    /**
     * This is the grid's own headerViews list, shared rather than copied, so headers added to the
     * grid change the counts here at once; it is a raw list, and each element is cast to ViewItem.
     */
    public ArrayList items;
    /**
     * Whether every header can be selected, as buildPositions works it out from items.
     */
    public boolean positions;
    public final DataSetObservable observable = new DataSetObservable();
    private final ListAdapter adapter;
    private int numColumns = 1;

    public HeaderFooterAdapter(ArrayList<ViewItem> items, ListAdapter adapter) {
        this.items = items;
        this.adapter = adapter;
        // Worked out only here, so a header added or a selected flag changed afterwards does not
        // update it.
        positions = buildPositions(items);
    }

    public static boolean buildPositions(ArrayList items) {
        for (Object item : items) {
            if (!((ViewItem) item).selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * The grid passes its column count after each measure; a change reorders the cells, so the
     * observers are told.
     */
    public final void setNumColumns(int columns) {
        // Counts below 1 are ignored, so numColumns stays at least 1 and the divisions and modulos
        // below never divide by zero.
        if (columns < 1 || numColumns == columns) {
            return;
        }
        numColumns = columns;
        observable.notifyChanged();
    }

    private int getHeaderCells() {
        // Example: 2 headers in 3 columns take 6 cells, positions 0 to 5, so wrapped item 0 sits
        // at position 6.
        return items.size() * numColumns;
    }

    @Override
    public final int getCount() {
        int count = getHeaderCells();
        if (adapter != null) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int headerCells = getHeaderCells();
        if (position < headerCells) {
            // Only the first cell of a header row returns the tag; with 3 columns, position 3
            // gives header 1's tag, while positions 4 and 5 are fillers and give null.
            if (position % numColumns == 0) {
                return ((ViewItem) items.get(position / numColumns)).tag;
            }
            return null;
        }
        if (adapter != null) {
            return adapter.getItem(position - headerCells);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        int headerCells = getHeaderCells();
        if (adapter != null && position >= headerCells) {
            return adapter.getItemId(position - headerCells);
        }
        // Header cells get -1, and so does every position when there is no wrapped adapter.
        return -1;
    }

    @Override
    public final boolean hasStableIds() {
        return adapter != null && adapter.hasStableIds();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int headerCells = getHeaderCells();
        if (position < headerCells) {
            ViewGroup container = ((ViewItem) items.get(position / numColumns)).container;
            if (position % numColumns == 0) {
                return container;
            }
            if (convertView == null) {
                convertView = new View(parent.getContext());
            }
            convertView.setVisibility(View.INVISIBLE);
            // The filler copies the container's current height, which is 0 until that container
            // has been laid out.
            convertView.setMinimumHeight(container.getHeight());
            return convertView;
        }
        return adapter.getView(position - headerCells, convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        int headerCells = getHeaderCells();
        if (position < headerCells) {
            // The framework does not recycle views of this type, so header containers and fillers
            // are never handed to the wrapped adapter as convertView.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }
        if (adapter != null) {
            return adapter.getItemViewType(position - headerCells);
        }
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public final int getViewTypeCount() {
        // Only the wrapped adapter's types are counted, because header cells use IGNORE and need
        // no type slot.
        return adapter != null ? adapter.getViewTypeCount() : 1;
    }

    @Override
    public final boolean isEmpty() {
        return (adapter == null || adapter.isEmpty()) && items.size() == 0;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // With no wrapped adapter this is true without looking at the headers' flags.
        return adapter == null || (positions && adapter.areAllItemsEnabled());
    }

    @Override
    public final boolean isEnabled(int position) {
        int headerCells = getHeaderCells();
        if (position < headerCells) {
            // Filler cells are never enabled; a header row is enabled only at its first cell and
            // only if its flag is set.
            return position % numColumns == 0 && ((ViewItem) items.get(position / numColumns)).selected;
        }
        return adapter != null && adapter.isEnabled(position - headerCells);
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        // The same observer goes to both sources, so header changes and the wrapped adapter's
        // changes both reach it; unregister removes it from both.
        observable.registerObserver(observer);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public final ListAdapter getWrappedAdapter() {
        return adapter;
    }
}
