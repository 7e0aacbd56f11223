/*
 * LinearLayout whose Checkable state is its selected state, so checking it through Checkable
 * switches the selected state that selector drawables react to.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckSelectLinearLayout extends LinearLayout implements Checkable {
	public CheckSelectLinearLayout(Context context) {
		super(context);
	}

	public CheckSelectLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckSelectLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked() {
		// Reads back the selected flag, so setSelected called elsewhere also changes this result.
		return isSelected();
	}

	@Override
	public void setChecked(boolean checked) {
		setSelected(checked);
	}

	@Override
	public void toggle() {
		setSelected(!isSelected());
	}
}
