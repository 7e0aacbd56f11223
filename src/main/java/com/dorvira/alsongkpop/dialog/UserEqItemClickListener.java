/*
 * Maps the clicked row to an action: position 0 applies the owner's target, and any other
 * position, such as 1, deletes it through the owner's listener.
 */
package com.dorvira.alsongkpop.dialog;

import android.view.View;
import android.widget.AdapterView;

final class UserEqItemClickListener implements AdapterView.OnItemClickListener {
	final UserEqDialog owner;
	
	UserEqItemClickListener(final UserEqDialog owner) { this.owner = owner; }
	
	@Override
	public final void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
		if (position == 0) {
			 owner.listener.apply(owner.target);
		}
		else {
			 owner.listener.delete(owner.target);
		}
	}
}
