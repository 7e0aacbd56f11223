package com.dorvira.alsongkpop.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A list that grows page by page. After the rows of the wrapped adapter comes one pending row
 * (getView(ViewGroup)); when it is shown, a PlaylistLoadTask fetches the next page in the
 * background (hasMore) and hands it to appendPage on the UI thread. hasMore returning false, or
 * a failed fetch, removes the pending row. A load skipped for want of a network leaves the row,
 * and touching it tries again.
 */
public abstract class PagedListAdapter extends ListAdapterWrapper {
	protected Context context;
	/* true while another page may follow */
	final AtomicBoolean loadResult = new AtomicBoolean(true);
	boolean wifiToastShown = false;
	boolean threeGToastShown = false;
	private View pendingView = null;

	public PagedListAdapter(Context context, ListAdapter adapter) {
		super(adapter);
		this.context = context;
	}

	/**
	 * The pending row shown while the next page loads.
	 */
	protected abstract View getView(ViewGroup parent);

	/**
	 * Runs in the background: fetches the next page, true when still more may follow.
	 */
	protected abstract boolean hasMore();

	/**
	 * Runs on the UI thread: adds the page hasMore fetched to the wrapped adapter.
	 */
	protected abstract void appendPage();

	/**
	 * A failed fetch ends the paging.
	 */
	static boolean toErrorResult(Exception e) {
		e.printStackTrace();
		return false;
	}

	/**
	 * The page is in: the next pending row shown starts the next load.
	 */
	final void onLoadSuccess() {
		pendingView = null;
		appendPage();
	}

	/**
	 * A load has ended: touching the pending row, when it is still shown, loads again.
	 */
	final void setTouchEnabled() {
		if (pendingView != null) {
			pendingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingView = null;
					notifyDataSetChanged();
				}
			});
		}
	}

	final void setWifiToastShown() {
		wifiToastShown = true;
	}

	final void set3GToastShown() {
		threeGToastShown = true;
	}

	@Override
	public int getCount() {
		return loadResult.get() ? adapter.getCount() + 1 : adapter.getCount();
	}

	@Override
	public Object getItem(int index) {
		return index < adapter.getCount() ? adapter.getItem(index) : null;
	}

	@Override
	public int getItemViewType(int index) {
		return index < adapter.getCount() ? adapter.getItemViewType(index) : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount() + 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int index) {
		return index < adapter.getCount() && adapter.isEnabled(index);
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		if (index < adapter.getCount())
			return adapter.getView(index, view, parent);
		if (pendingView == null) {
			pendingView = getView(parent);
			new PlaylistLoadTask(this).execute();
		}
		return pendingView;
	}
}
