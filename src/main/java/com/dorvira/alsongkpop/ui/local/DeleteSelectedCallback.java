/*
 * Confirm callback for deleting the checked rows: a passes the selected positions captured at
 * construction to deleteCheckedItems and dismisses the dialog, while b only dismisses.
 */
package com.dorvira.alsongkpop.ui.local;

import android.util.SparseBooleanArray;

final class DeleteSelectedCallback extends com.afollestad.materialdialogs.h {
	final AbstractTabActivity activity;
	final SparseBooleanArray selectedPositions;
	DeleteSelectedCallback(AbstractTabActivity activityFwd, SparseBooleanArray selectedPositionsFwd) {
		activity = activityFwd;
		selectedPositions = selectedPositionsFwd;
	}
	@Override
    public final void a(com.afollestad.materialdialogs.c dialog) {
		activity.deleteCheckedItems(selectedPositions);
		dialog.dismiss();
	}
	
	@Override
	public final void b(com.afollestad.materialdialogs.c dialog) {
		dialog.dismiss();
	}
}
