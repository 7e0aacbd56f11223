/*
 * LinearLayout that forwards each Checkable call to a descendant found by the id passed to
 * setCheckableId, so the row's check state lives in that child.
 */
package com.dorvira.alsongkpop.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
	private int checkableId;

	public CheckableLinearLayout(Context context) {
		super(context);
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked() {
		// setCheckableId must first be called with the id of a Checkable descendant; the child is
		// looked up again on every call.
		return ((Checkable) findViewById(checkableId)).isChecked();
	}

	public void setCheckableId(int checkableId) {
		this.checkableId = checkableId;
	}

	@Override
	public void setChecked(boolean checked) {
		((Checkable) findViewById(checkableId)).setChecked(checked);
	}

	@Override
	public void toggle() {
		((Checkable) findViewById(checkableId)).toggle();
	}
}
