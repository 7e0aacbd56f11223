/*
 * Forwards one dialog callback to the owner's confirmListener as BUTTON_POSITIVE before
 * dismissing; the other callback only dismisses, so no negative click is reported.
 */
package com.dorvira.alsongkpop.dialog;

import android.content.DialogInterface;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;

final class PresetDeleteCallback extends h {
	final PresetDeleteDialog owner;
	
	PresetDeleteCallback(final PresetDeleteDialog owner) { this.owner = owner; }
	
	@Override
	public final void a(final c dialog) {
		owner.confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
	
	@Override
	public final void b(final c dialog) { dialog.dismiss(); }
}
