/*
 * Adapts the dialog builder's list callback to an AdapterView.OnItemClickListener. It passes the
 * dialog's list view as parent and the row position as both position and id, so the delegate sees
 * an ordinary list click.
 */
package com.dorvira.alsongkpop.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.j;

final class UserEqItemListener implements j {
	final UserEqDialog owner;
	final AdapterView.OnItemClickListener itemListener;
	
	UserEqItemListener(final UserEqDialog owner, final AdapterView.OnItemClickListener listener) {
		this.owner =  owner;
		this.itemListener = listener;
	}
	
	@Override
	public final void a(final c dialog, final View itemView, final int position) { itemListener.onItemClick(dialog.getListView(), itemView, position, position); }
}
