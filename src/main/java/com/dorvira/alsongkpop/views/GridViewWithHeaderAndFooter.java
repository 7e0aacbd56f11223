/*
 * Lets header views sit above a grid's items. addHeaderView wraps each header in a
 * GridHeaderLayout and keeps it in headerViews. setAdapter wraps the given adapter in a
 * HeaderFooterAdapter when at least one header exists, and onMeasure gives that wrapper the
 * measured column count so each header keeps a whole row. The caller's click listeners are stored
 * here, and the grid itself gets one shared GridItemClickListener in their place.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views that each take a whole row above the items. Click positions given to
 * the listeners count the items only.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    public ArrayList<ViewItem> headerViews = new ArrayList<ViewItem>();
    AdapterView.OnItemClickListener itemClickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    private GridItemClickListener clickHandler;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Headers added after setAdapter show only if that adapter was wrapped, that is if a header
     * existed then.
     */
    public void addHeaderView(View view) {
        ViewItem item = new ViewItem();
        GridHeaderLayout container = new GridHeaderLayout(this, getContext());
        container.addView(view);
        item.view = view;
        item.container = container;
        item.tag = null;
        // New headers start selectable; HeaderFooterAdapter reads this flag in buildPositions and
        // isEnabled.
        item.selected = true;
        headerViews.add(item);
        ListAdapter adapter = getAdapter();
        // Notifying the wrapper's observable makes the grid recount, because the wrapper's
        // getCount multiplies the header count by the columns.
        if (adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).observable.notifyChanged();
        }
    }

    /**
     * Removes only the first entry holding that exact view instance (identity, not equals) and
     * sends no notification, so a wrapping adapter's observers are not told.
     */
    public static void removeView(View view, ArrayList<ViewItem> where) {
        for (int i = 0; i < where.size(); i++) {
            if (where.get(i).view == view) {
                where.remove(i);
                break;
            }
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    /**
     * The column count is only known once the grid has been measured; until then one column is
     * assumed.
     */
    public int getNumColumnsCompatible() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerViews.size() > 0) {
            HeaderFooterAdapter wrapper = new HeaderFooterAdapter(headerViews, adapter);
            wrapper.setNumColumns(getNumColumnsCompatible());
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the column count is settled; setNumColumns ignores an
        // unchanged value, so repeated measures do not notify each time.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).setNumColumns(getNumColumnsCompatible());
        }
    }

    private GridItemClickListener getClickHandler() {
        if (clickHandler == null) {
            clickHandler = new GridItemClickListener(this);
        }
        return clickHandler;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        // A null listener clears the grid's listener outright instead of installing the handler
        // with nothing to call.
        super.setOnItemClickListener(listener == null ? null : getClickHandler());
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
        super.setOnItemLongClickListener(listener == null ? null : getClickHandler());
    }
}
