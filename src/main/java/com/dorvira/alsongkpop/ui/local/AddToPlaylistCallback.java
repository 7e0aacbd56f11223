package com.dorvira.alsongkpop.ui.local;

import java.util.ArrayList;

/**
 * a removes the row at position and deletes items, then dismisses; b only dismisses.
 */
final class AddToPlaylistCallback extends com.afollestad.materialdialogs.h {
	final AbstractTabActivity activity;
	final int position;
	final ArrayList items;
	AddToPlaylistCallback(AbstractTabActivity activityFwd, int positionFwd, ArrayList itemsFwd) {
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
