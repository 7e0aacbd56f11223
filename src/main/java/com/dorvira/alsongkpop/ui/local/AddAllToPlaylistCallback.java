package com.dorvira.alsongkpop.ui.local;

import java.util.ArrayList;

/**
 * Same behaviour as AddToPlaylistCallback: a removes the row at position, deletes the items and
 * dismisses, b dismisses without change.
 */
final class AddAllToPlaylistCallback extends com.afollestad.materialdialogs.h {
	final AbstractTabActivity activity;
	final int position;
	final ArrayList items;
	AddAllToPlaylistCallback(AbstractTabActivity activityFwd, int positionFwd, ArrayList itemsFwd) {
		activity = activityFwd;
		position = positionFwd;
		items = itemsFwd;
	}
	
	@Override
	public final void a(com.afollestad.materialdialogs.c dialog) {
		activity.removeItemAt(position, items);
		dialog.dismiss();
	}
	
	@Override
	public final void b(com.afollestad.materialdialogs.c dialog) {
		dialog.dismiss();
	}
}
