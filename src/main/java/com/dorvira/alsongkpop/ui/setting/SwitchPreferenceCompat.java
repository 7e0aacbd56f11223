/*
 * A CheckBoxPreference that uses preference_switch_layout as its widget and lets its title wrap.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;

public class SwitchPreferenceCompat extends CheckBoxPreference {

	public SwitchPreferenceCompat(Context context) {
		super(context);
		// Each constructor sets the widget layout after super, so it replaces the default checkbox
		// widget.
		setWidgetLayoutResource(R.layout.preference_switch_layout);
	}

	public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_switch_layout);
	}

	public SwitchPreferenceCompat(Context context, AttributeSet attrs,
								  int defStyle) {
		super(context, attrs, defStyle);
		setWidgetLayoutResource(R.layout.preference_switch_layout);
	}

	/**
	 * The four-argument Preference constructor exists from API 21, so this one must only be called
	 * there.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SwitchPreferenceCompat(Context context, AttributeSet attrs,
								  int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setWidgetLayoutResource(R.layout.preference_switch_layout);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		TextView textView = ((TextView) view.findViewById(android.R.id.title));
		// Lets a long title span several lines instead of being cut to one; a layout without the
		// title view is skipped.
		if (textView != null) textView.setSingleLine(false);
	}
}
