/*
 * Shows a skinned list dialog titled with title, whose rows come from R.array.user_eq_array, for
 * acting on a user equalizer setting passed as target. A chosen row passes through
 * UserEqItemListener to UserEqItemClickListener. That listener calls listener.apply for the first
 * row and listener.delete for any other row. Callers set target, title and listener before the
 * dialog is created.
 */
package com.dorvira.alsongkpop.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.g;
import com.afollestad.materialdialogs.v;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;

public final class UserEqDialog extends DialogFragment {
	public Object target;
	public String title;
	public UserEqListener listener;
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = this.getActivity();
		final String title = this.title;
		final String[] items = getResources().getStringArray(R.array.user_eq_array);
		final UserEqItemClickListener listener = new UserEqItemClickListener(this);
		final SkinManager skinManager = SkinManager.getInstance();
		
		final c dialog
		= new g(activity)
		.a(title).a().a(v.valueOf(getString(skinManager.getResourceId(3)))).h(skinManager.getColor(52)).g(skinManager.getResourceId(71)).a(items).i(skinManager.getColor(53)).a(new UserEqItemListener(this, listener))
		.h();
		((ViewGroup.MarginLayoutParams)dialog.a().getLayoutParams()).setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.md_list_title_frame_margin_bottom));
		
		final TextView titleField = (TextView)dialog.a().findViewById(R.id.title);
		titleField.setTextColor(getResources().getColor(R.color.material_dialog_title));
		// Long titles are cut to a single line with a trailing ellipsis instead of wrapping.
		titleField.setSingleLine();
		titleField.setEllipsize(TextUtils.TruncateAt.END);
		((ViewGroup.MarginLayoutParams)dialog.getListView().getLayoutParams()).setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.md_listitem_margin_bottom));
		
		return dialog;
	}
}
