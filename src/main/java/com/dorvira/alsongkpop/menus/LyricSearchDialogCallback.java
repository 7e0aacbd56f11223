/*
 * Callback for the lyric search dialog. Method a turns on the app's mobile-data permission,
 * dismisses the dialog and runs the page's search click handler again with a null view. Method b
 * only dismisses the dialog.
 */
package com.dorvira.alsongkpop.menus;

import com.dorvira.alsongkpop.utils.AlsongUtils;

final class LyricSearchDialogCallback extends com.afollestad.materialdialogs.h {
	final AlsongSearchLyricPage lyricPage;

	LyricSearchDialogCallback(AlsongSearchLyricPage page) {
		super();
		lyricPage = page;
	}

	@Override
	public final void a(final com.afollestad.materialdialogs.c dialog) {
		AlsongUtils.setMobileDataAllowed(lyricPage, true);
		dialog.dismiss();
		lyricPage.searchClickListener.onClick(null);
	}

	@Override
	public final void b(final com.afollestad.materialdialogs.c dialog) {
		dialog.dismiss();
	}
}
