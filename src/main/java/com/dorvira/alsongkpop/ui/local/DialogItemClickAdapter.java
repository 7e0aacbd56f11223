/*
 * Adapts a material dialog list choice to an AdapterView.OnItemClickListener. The dialog's list
 * view is forwarded, and the clicked position is passed as both position and id.
 */
package com.dorvira.alsongkpop.ui.local;

import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickAdapter implements com.afollestad.materialdialogs.j {
	final AbstractTabActivity activity;
	final AdapterView.OnItemClickListener listener;
	DialogItemClickAdapter(AbstractTabActivity activityFwd, AdapterView.OnItemClickListener listenerFwd) {
		activity = activityFwd;
		listener = listenerFwd;
	}
	@Override
	public final void a(com.afollestad.materialdialogs.c dialog, View view, int position) {
        // The id argument is the position widened to long; no adapter id is looked up.
        listener.onItemClick(dialog.getListView(), view, position, position);
    }
}
