/*
 * Shows a confirmation with the preset-delete message through AlsongUtils.createConfirmDialog and
 * routes the answer through PresetDeleteCallback to confirmListener, which must be set before the
 * dialog is created.
 */
package com.dorvira.alsongkpop.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

public final class PresetDeleteDialog extends DialogFragment {
	public String presetName;
	public DialogInterface.OnClickListener confirmListener;
	
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		return AlsongUtils.createConfirmDialog(this.getActivity(), this.getString(R.string.audioeffect_user_preset_delete_dialog_message), new PresetDeleteCallback(this));
	}
	
}
