/*
 * RelativeLayout that forwards Checkable calls to a descendant whose id comes from its XML
 * "checkable" attribute, looking the child up on every call.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
	private Checkable checkableView;
	private int checkableId;

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Read from the app's own attribute namespace; the id is 0 when the attribute is absent.
		checkableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.dorvira.alsongkpop", "checkable", 0);
	}

	@Override
	public boolean isChecked() {
		checkableView = (Checkable) findViewById(checkableId);
		// When no child matches, it reads as unchecked, and setChecked and toggle do nothing.
		return checkableView == null ? false : checkableView.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		checkableView = (Checkable) findViewById(checkableId);
		if (checkableView != null) {
			checkableView.setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		checkableView = (Checkable) findViewById(checkableId);
		if (checkableView != null) {
			checkableView.toggle();
		}
	}
}
