/*
 * Relays data-set events to the ListAdapterWrapper it was built with: onChanged calls its
 * notifyDataSetChanged and onInvalidated calls its notifyDataSetInvalidated.
 */
package com.dorvira.alsongkpop.utils;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver
{
	final ListAdapterWrapper adapter;

	AdapterDataObserver(ListAdapterWrapper paramListAdapterWrapper)
	{
		this.adapter = paramListAdapterWrapper;
	}

	public final void onChanged()
	{
		this.adapter.notifyDataSetChanged();
	}

	public final void onInvalidated()
	{
		this.adapter.notifyDataSetInvalidated();
	}
}
