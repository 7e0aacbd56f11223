/*
 * Bridges a material dialog list selection to a plain OnItemClickListener. The listener gets the
 * dialog's own list view, and the selected position doubles as the item id.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickForwarder implements com.afollestad.materialdialogs.j {
	final AbstractTabActivity activity;
	final AdapterView.OnItemClickListener listener;
	DialogItemClickForwarder(AbstractTabActivity activityFwd, AdapterView.OnItemClickListener listenerFwd) {
		activity = activityFwd;
		listener = listenerFwd;
	}
	@Override
	public final void a(com.afollestad.materialdialogs.c dialog, View view, int position) {
        listener.onItemClick(dialog.getListView(), view, position, position);
    }
}
