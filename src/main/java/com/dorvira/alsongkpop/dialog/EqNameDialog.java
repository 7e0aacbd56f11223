/*
 * Builds a themed dialog with one text field for naming an equalizer setting, prefilled from name
 * and coloured through SkinManager. Callers set name, target and saveListener before the dialog is
 * created. While the user types, EqNameTextWatcher toggles positiveButton. On close,
 * EqNameCallback reads the field and reports it to saveListener. The fragment holds the focused
 * field and the InputMethodManager so that hideKeyboard can clear focus and close the soft
 * keyboard from either callback or from onPause.
 */
package com.dorvira.alsongkpop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.a_2;
import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.g;
import com.afollestad.materialdialogs.v;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;

public final class EqNameDialog extends DialogFragment {
	public String name;
	public Object target;
	public EqNameListener saveListener;
	
	/**
	 * Fetched lazily in both hideKeyboard and onCreateDialog, so either one may run first.
	 */
	private InputMethodManager inputMethodManager = null;
	/**
	 * The field that was focused when the keyboard was raised; hideKeyboard resets it to null, so
	 * later calls do nothing until a field is set again.
	 */
	private View focusedView = null;
	private c dialog = null;
	
	View positiveButton;
	/**
	 * Sets the initial enabled state of positiveButton; once the text changes, the text watcher
	 * overrides it.
	 */
	public boolean positiveEnabled = false;
	
	@Override
	public final void onDetach() {	super.onDetach(); }
	
	@Override
	public final void onPause() {
		super.onPause();
		// With false, hideKeyboard closes the keyboard only while the input method is accepting
		// text, then the dialog is dismissed on pause.
		if (dialog != null) {
			hideKeyboard(false);
			dialog.dismiss();
		}
	}
	
	final void hideKeyboard(final boolean onNegative) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		// Empty API range, so only the else branch runs.
		if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			if (focusedView != null && onNegative) {
				focusedView.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}
		}
		else if (focusedView != null && (onNegative || inputMethodManager.isAcceptingText())) {
			focusedView.clearFocus();
			inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
		focusedView = null;
	}
	
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final SkinManager skinManager = SkinManager.getInstance();
		
		g builder = new g(new ContextThemeWrapper(getActivity(), R.style.Theme_Light_Dialog))
		.a(R.string.audioeffect_equalizer_save).a().h(skinManager.getColor(52)).d().e().a(R.layout.eqname_add_edittext, true)
		.a(v.valueOf(getString(skinManager.getResourceId(3))))
		.e(R.string.final_alert_pos).f(R.string.final_alert_neg)
		.a(new EqNameCallback(this));
		
		dialog = builder.h();
		dialog.setCanceledOnTouchOutside(false);
		positiveButton = dialog.a(a_2.a);
		
		final EditText editText = (EditText)dialog.b().findViewById(R.id.EQNameAddEdittext);
		editText.setText(name);
		// Puts the cursor after the prefilled text; name must be non-null here, or length()
		// throws.
		editText.setSelection(name.length());
		editText.setTextColor(skinManager.getColor(56));
		editText.setBackgroundResource(R.drawable.btn_dialog_edit_underline);
		editText.addTextChangedListener(new EqNameTextWatcher(this));
		
		final View view = dialog.b().findViewById(R.id.EQNameAddEdittext);
		if (inputMethodManager == null) { inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); }
		// If a field is still held from an earlier creation, its keyboard is hidden before the new
		// field takes focus.
		if (focusedView != null) { hideKeyboard(false); }
		focusedView = view;
		focusedView.requestFocus();
		// SHOW_FORCED raises the keyboard right away, before the user taps the field.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
		if (positiveEnabled) { positiveButton.setEnabled(true); }
		else { positiveButton.setEnabled(false); }
		
		return dialog;
	}
}
