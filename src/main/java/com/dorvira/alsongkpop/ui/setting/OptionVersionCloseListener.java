/*
 * Click listener that finishes the given AlsongOptionVersion activity and so closes that screen.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.view.View;

final class OptionVersionCloseListener implements View.OnClickListener {

	final AlsongOptionVersion activity;

	OptionVersionCloseListener(final AlsongOptionVersion activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
