/*
 * Wraps a ListAdapter and forwards every count, item, view-type, view and enabled-state query to
 * it unchanged, so the wrapper shows exactly the wrapped adapter's rows.
 */
package com.dorvira.alsongkpop.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 *
 * 감싼 ListAdapter에 모든 호출을 넘겨주는 Adapter 코드
 *
 */
public class ListAdapterWrapper extends BaseAdapter {
	/**
	 * The field is public, but the observer stays registered only on the adapter given to the
	 * constructor.
	 */
	public ListAdapter adapter = null; /* 감싼 Adapter */
	
	/**
	 * The adapter must be non-null, because an observer holding this wrapper is registered on it
	 * at once.
	 */
	public ListAdapterWrapper(ListAdapter adapter) {
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(new AdapterDataObserver(this)); /* Adapter의 데이터 변화 확인 */
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int index) {
		return adapter.getItem(index);
	}

	@Override
	public long getItemId(int index) {
		return adapter.getItemId(index);
	}

	@Override
	public int getItemViewType(int index) {
		return adapter.getItemViewType(index);
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		return adapter.getView(index, view, parent);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean isEnabled(int index) {
		return adapter.isEnabled(index);
	}
}
