/*
 * Places each widget size on a home screen, drives the transparency screen that placement opens,
 * and checks both the saved preference and the alpha of the widget's background as the home screen
 * shows it. Both setTransparency overloads take one path: set the bar, click a button, then run
 * the main looper so the widget update lands before anything is checked. The second half reopens
 * the screen from one widget's own options button and checks that cancel leaves the stored value
 * and the widget as they were.
 */
package com.dorvira.alsongkpop.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HomeScreen;

@RunWith(RobolectricTestRunner.class)
public class WidgetOptionActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Same preference file whose alpha keys are read back below; 0 is MODE_PRIVATE.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("Alsong", 0);
	private final HomeScreen home = new HomeScreen();

	/** Sets the transparency bar of the screen the intent opens and taps a button; returns the screen. */
	private Activity setTransparency(Intent intent, int progress, int button) {
		return setTransparency(Robolectric.buildActivity(WidgetOptionActivity.class, intent).setup().get(), progress, button);
	}

	private Activity setTransparency(Activity options, int progress, int button) {
		((SeekBar) options.findViewById(R.id.AlsongWidgetOptionSeekBar)).setProgress(progress);
		options.findViewById(button).performClick();
		// Runs what the button posted to the main looper, so the home screen holds the updated
		// widget before its alpha is read.
		shadowOf(Looper.getMainLooper()).idle();
		return options;
	}

	private int alpha(int widget, int background) {
		return ((ImageView) home.view(widget).findViewById(background)).getImageAlpha();
	}

	@Test
	public void theScreenEachPlacedWidgetOpensSetsThatWidgetsTransparency() throws Exception {
		// Providers, preference keys and background ids are parallel arrays: index i names the
		// same widget size in each.
		Class<? extends AppWidgetProvider>[] providers = new Class[] { Alsong2By2Widget.class, Alsong4By1Widget.class, Alsong4By2Widget.class,
				Alsong4By2Widget3LineLyrics.class, Alsong4By3Widget.class, Alsong4By3Widget3LineLyrics.class };
		String[] keys = { "alphaValue2by2", "alphaValue4by1", "alphaValue4by2", "alphaValue4by23", "alphaValue4by3", "alphaValue4by33" };
		int[] backgrounds = { R.id.Alsong2By2WidgetBg, R.id.Alsong4By1WidgetBg, R.id.Alsong4By2WidgetBg, R.id.Alsong4By2Widget3LineBg,
				R.id.Alsong4By3WidgetBg, R.id.Alsong4By3Widget3LineBg };
		int[] widgets = new int[providers.length];
		for (int i = 0; i < providers.length; i++) {
			widgets[i] = home.place(providers[i]);
			// Placing a widget starts its option screen; progress rises 10, 20 and so on up to 60
			// across the six widgets.
			Activity options = setTransparency(shadowOf(app).getNextStartedActivity(), 10 * (i + 1), R.id.AlsongWidgetOptionConfirmButton);
			assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
			// The OK result carries the id of the widget just placed.
			assertEquals(widgets[i], shadowOf(options).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		}
		for (int i = 0; i < providers.length; i++) {
			// Stored alpha is 255 minus the progress: the 4x1 (i = 1) got 20, so 235. The key
			// doubles as the failure message, and 255 is what a missing key reads as.
			assertEquals(keys[i], 245 - 10 * i, prefs.getInt(keys[i], 255));
			assertEquals(keys[i], 245 - 10 * i, alpha(widgets[i], backgrounds[i]));
		}

		// the 4x1's options button opens the screen again on its value; cancel keeps it
		home.tap(home.view(widgets[1]).findViewById(R.id.Alsong4By1WidgetOption));
		shadowOf(Looper.getMainLooper()).idle();
		Activity options = Robolectric.buildActivity(WidgetOptionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("8%", ((TextView) options.findViewById(R.id.AlsongWidgetOptionSeekBarValue)).getText().toString());
		// The bar reopens at 20, the progress that produced the stored 235.
		assertEquals(20, ((SeekBar) options.findViewById(R.id.AlsongWidgetOptionSeekBar)).getProgress());
		// 200 is set but cancelled, so the result is RESULT_CANCELED and 235 stays both in the
		// preferences and on the widget.
		setTransparency(options, 200, R.id.AlsongWidgetOptionCancelButton);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(options).getResultCode());
		assertEquals(235, prefs.getInt("alphaValue4by1", 255));
		assertEquals(235, alpha(widgets[1], R.id.Alsong4By1WidgetBg));
	}
}
