/*
 * Lets the user set the background transparency of one of six widget layouts, previewed over the
 * current wallpaper. onStart turns the widget's provider class into a size code (22, 41, 42, 43,
 * 423 or 433), or reads the stored "widgetSize" preference when no widget id was passed. onResume
 * uses that code to pick the preference key and the preview images. The seek bar holds
 * transparency from 0 to 255 and the stored alpha is 255 minus it. Confirm saves the alpha to the
 * "Alsong" preferences and broadcasts an alpha-reset intent.
 */
package com.dorvira.alsongkpop.widget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;

public class WidgetOptionActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private ImageView userBackground;
	private ImageView alphaBackground;
	private ImageView alphaBackground1;
	private ImageView alphaBackground2;
	private ImageView alpha4by2Background;
	private ImageView alpha4by2Background2;
	private SeekBar seekBar;
	private TextView seekBarValue;
	private TextView settingTitle;
	private TextView transparencyText;
	private Button cancelButton;
	private Button confirmButton;
	private AlsongAndroid app;
	/**
	 * Stays INVALID_APPWIDGET_ID when the launch intent has no id; onStart then falls back to the
	 * stored size.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Size code set in onStart; 0 and any value outside the six known codes make onResume finish
	 * the activity.
	 */
	private int widgetSize = 0;

	@Override
	public void onClick(View view) {
		// Both buttons return the widget id in the result intent.
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		switch (view.getId()) {
		case R.id.AlsongWidgetOptionCancelButton:
			setResult(Activity.RESULT_CANCELED, result);
			finish();
			break;
		case R.id.AlsongWidgetOptionConfirmButton:
			SharedPreferences pref = app.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// the seek bar shows transparency, so the stored alpha is its inverse
			int saveAlpha = 255 - seekBar.getProgress();
			Log.d("Widget-Option", "Confirm - widgetSize : " + widgetSize + ", saveAlpha:" + saveAlpha);
			// Each size has its own key. An unmatched size stores nothing, but the commit,
			// broadcast and RESULT_OK below still run.
			switch (widgetSize) {
			case 22:
				editor.putInt("alphaValue2by2", saveAlpha);
				break;
			case 41:
				editor.putInt("alphaValue4by1", saveAlpha);
				break;
			case 42:
				editor.putInt("alphaValue4by2", saveAlpha);
				break;
			case 43:
				editor.putInt("alphaValue4by3", saveAlpha);
				break;
			case 423:
				editor.putInt("alphaValue4by23", saveAlpha);
				break;
			case 433:
				editor.putInt("alphaValue4by33", saveAlpha);
				break;
			}
			// commit writes synchronously, so the value is already saved when the broadcast below
			// is sent.
			editor.commit();
			Intent intent = new Intent("com.dorvira.alsongkpop.ALSONG_WIDGET_ALPHA_RESET");
			intent.putExtra("com.dorvira.alsongkpop.ALSONG_WIDGET_ALPHA_RESET", 0);
			sendBroadcast(intent);
			setResult(Activity.RESULT_OK, result);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Widget-Option", "onCreate");
		// Set first so leaving the screen without pressing a button reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		setContentView(R.layout.activity_widget_option);
		userBackground = (ImageView) findViewById(R.id.AlsongWidgetOptionUserBackground);
		alphaBackground = (ImageView) findViewById(R.id.AlsongWidgetOptionAlphaBackground);
		alphaBackground1 = (ImageView) findViewById(R.id.AlsongWidgetOptionAlphaBackground1);
		alphaBackground2 = (ImageView) findViewById(R.id.AlsongWidgetOptionAlphaBackground2);
		alpha4by2Background = (ImageView) findViewById(R.id.AlsongWidgetOptionAlpha4by2Background);
		alpha4by2Background2 = (ImageView) findViewById(R.id.AlsongWidgetOptionAlpha4by2Background2);
		seekBar = (SeekBar) findViewById(R.id.AlsongWidgetOptionSeekBar);
		seekBarValue = (TextView) findViewById(R.id.AlsongWidgetOptionSeekBarValue);
		settingTitle = (TextView) findViewById(R.id.AlsongWidgetOptionSettingTitle);
		transparencyText = (TextView) findViewById(R.id.AlsongWidgetOptionTransparencyText);
		cancelButton = (Button) findViewById(R.id.AlsongWidgetOptionCancelButton);
		confirmButton = (Button) findViewById(R.id.AlsongWidgetOptionConfirmButton);
		app = (AlsongAndroid) getApplicationContext();
		// 255 matches the alpha range, so each seek step is one alpha unit.
		seekBar.setMax(255);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("Widget-Option", "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		((AlsongAndroid) getApplicationContext()).onActivityStopped();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags update the preview; the setProgress call in onResume passes fromUser
		// false and skips this.
		if (fromUser) {
			int alpha = 255 - progress;
			Log.d("Widget-Option", "onProgressChanged : alpha :" + alpha);
			// Below API 16 the alpha goes on the ImageView itself; from 16 it goes on the view's
			// background drawable, matching where onResume put the preview image.
			if (Build.VERSION.SDK_INT < 16) {
				if (widgetSize == 42) {
					alpha4by2Background.setAlpha(alpha);
					alpha4by2Background2.setAlpha(alpha);
				} else {
					alphaBackground1.setAlpha(alpha);
				}
			} else {
				if (widgetSize == 42) {
					alpha4by2Background.getBackground().setAlpha(alpha);
					alpha4by2Background2.getBackground().setAlpha(alpha);
				} else {
					alphaBackground.getBackground().setAlpha(alpha);
				}
			}
			// Transparency percent. Example: alpha 200 gives 200 / 2.55 = 78.4, cast to 78, shown
			// as 22%; alpha 255 shows 0%, alpha 0 shows 100%.
			seekBarValue.setText(String.format("%d%%", 100 - (int) (alpha / 2.55)));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((AlsongAndroid) getApplicationContext()).onActivityStarted();
		// 255 (opaque) is also the default for every preference key when nothing was saved.
		int alphaValue = 255;
		SharedPreferences pref = app.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
		int seekNum = 0;

		// Below API 16 the preview is two stacked images: alphaBackground1 holds the background
		// whose alpha changes, and alphaBackground2 holds the widget picture.
		if (Build.VERSION.SDK_INT < 16) {
			alphaBackground.setVisibility(View.INVISIBLE);

			switch (widgetSize) {
			case 22:
				alphaValue = pref.getInt("alphaValue2by2", 255);
				alphaBackground1.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_2by2_bg));
				alphaBackground2.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_2by2));
				break;
			case 41:
				alphaValue = pref.getInt("alphaValue4by1", 255);
				alphaBackground1.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by1_bg));
				alphaBackground2.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by1));
				break;
			// The 4x2 preview has two separate background views, hidden in onStart and shown only
			// for this size, each faded with the same alpha.
			case 42:
				alphaValue = pref.getInt("alphaValue4by2", 255);
				alphaBackground.setBackgroundDrawable(null);
				alphaBackground.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by2));
				alphaBackground1.setVisibility(View.INVISIBLE);
				alphaBackground2.setVisibility(View.INVISIBLE);
				alphaBackground.setVisibility(View.VISIBLE);
				alpha4by2Background.setVisibility(View.VISIBLE);
				alpha4by2Background2.setVisibility(View.VISIBLE);
				alpha4by2Background.setBackgroundDrawable(null);
				alpha4by2Background2.setBackgroundDrawable(null);
				alpha4by2Background.setImageResource(R.drawable.wiget_alpha_bg);
				alpha4by2Background2.setImageResource(R.drawable.wiget_alpha_bg2);
				break;
			case 43:
				alphaValue = pref.getInt("alphaValue4by3", 255);
				alphaBackground1.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by3_bg));
				alphaBackground2.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by3));
				break;
			case 423:
				alphaValue = pref.getInt("alphaValue4by23", 255);
				alphaBackground1.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by2_bg));
				alphaBackground2.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by2_3));
				break;
			case 433:
				alphaValue = pref.getInt("alphaValue4by33", 255);
				alphaBackground1.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by3_bg));
				alphaBackground2.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by3_3));
				break;
			// finish() only schedules the close; the code below still runs with alphaValue at 255.
			default:
				finish();
				break;
			}

			if (widgetSize == 42) {
				alpha4by2Background.setAlpha(alphaValue);
				alpha4by2Background2.setAlpha(alphaValue);
			} else {
				alphaBackground1.setAlpha(alphaValue);
			}
		} else {
			// From API 16 one view, alphaBackground, carries both the background (alpha target)
			// and the widget picture.
			alphaBackground1.setVisibility(View.INVISIBLE);
			alphaBackground2.setVisibility(View.INVISIBLE);

			switch (widgetSize) {
			case 22:
				alphaValue = pref.getInt("alphaValue2by2", 255);
				alphaBackground.setBackgroundResource(R.drawable.widget_bg_op);
				alphaBackground.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_2by2));
				break;
			case 41:
				alphaValue = pref.getInt("alphaValue4by1", 255);
				alphaBackground.setBackgroundResource(R.drawable.widget_bg_op);
				alphaBackground.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by1));
				break;
			case 42:
				alphaValue = pref.getInt("alphaValue4by2", 255);
				// The image is cleared, then set again, so this view shows only the 4x2 picture;
				// the faded backgrounds are the two 4x2 views.
				alphaBackground.setImageDrawable(null);
				alphaBackground.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by2));
				alpha4by2Background.setVisibility(View.VISIBLE);
				alpha4by2Background2.setVisibility(View.VISIBLE);
				alpha4by2Background.setImageDrawable(null);
				alpha4by2Background2.setImageDrawable(null);
				alpha4by2Background.setBackgroundResource(R.drawable.wiget_alpha_bg);
				alpha4by2Background2.setBackgroundResource(R.drawable.wiget_alpha_bg2);
				break;
			case 43:
				alphaValue = pref.getInt("alphaValue4by3", 255);
				alphaBackground.setBackgroundResource(R.drawable.widget_bg_op);
				alphaBackground.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by3));
				break;
			case 423:
				alphaValue = pref.getInt("alphaValue4by23", 255);
				alphaBackground.setBackgroundResource(R.drawable.widget_bg_op);
				alphaBackground.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by2_3));
				break;
			case 433:
				alphaValue = pref.getInt("alphaValue4by33", 255);
				alphaBackground.setBackgroundResource(R.drawable.widget_bg_op);
				alphaBackground.setImageDrawable(getResources().getDrawable(R.drawable.preview_widget_alpha_4by3_3));
				break;
			default:
				finish();
				break;
			}

			if (widgetSize == 42) {
				alpha4by2Background.getBackground().setAlpha(alphaValue);
				alpha4by2Background2.getBackground().setAlpha(alphaValue);
			} else {
				// getBackground is non-null here for the known sizes because each case above set a
				// background resource.
				alphaBackground.getBackground().setAlpha(alphaValue);
			}

		}
		// The wallpaper is drawn behind the preview so the transparency can be judged against what
		// the home screen shows.
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

		userBackground.setImageDrawable(wallpaperManager.getDrawable());
		// Same formula as onProgressChanged; alpha 255 gives 0%.
		seekNum = 100 - (int) (alphaValue / 2.55);
		seekBarValue.setText(String.format("%d%%", seekNum));
		// Inverse of the stored alpha: alpha 200 puts the bar at 55.
		seekBar.setProgress(255 - alphaValue);
		Log.d("Widget-Option", "alphaValue : " + alphaValue + ", seekNum:" + seekNum);
		settingTitle.setText(getResources().getText(R.string.widget_option_setting));
		transparencyText.setText(getResources().getText(R.string.widget_option_transparency));
		cancelButton.setText(getResources().getText(R.string.widget_option_cancel));
		confirmButton.setText(getResources().getText(R.string.widget_option_apply));
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("Widget-Option", "onStart");
		// onStart runs before onResume, so widgetSize is set by the time onResume reads it.
		SharedPreferences pref = app.getSharedPreferences("Alsong", Context.MODE_PRIVATE);
		// Both 4x2 background views start hidden; onResume shows them only when the size is 42.
		alpha4by2Background.setVisibility(View.INVISIBLE);
		alpha4by2Background2.setVisibility(View.INVISIBLE);
		Log.d("Widget Option", "widgetId : " + widgetId);
		// With no widget id, the size comes from the "widgetSize" preference, defaulting to 0,
		// which onResume rejects.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			widgetSize = pref.getInt("widgetSize", 0);
		} else {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
			// The provider's fully qualified class name identifies which widget layout is being
			// configured.
			String className = appWidgetInfo.provider.getClassName();
			Log.d("Widget Option", "className : " + className);

			// Fully qualified names are compared ignoring case; a provider matching none of the
			// six classes closes the screen.
			if (Alsong2By2Widget.class.getName().equalsIgnoreCase(className)) {
				widgetSize = 22;
			} else if (Alsong4By1Widget.class.getName().equalsIgnoreCase(className)) {
				widgetSize = 41;
			} else if (Alsong4By2Widget.class.getName().equalsIgnoreCase(className)) {
				widgetSize = 42;
			} else if (Alsong4By3Widget.class.getName().equalsIgnoreCase(className)) {
				widgetSize = 43;
			} else if (Alsong4By2Widget3LineLyrics.class.getName().equalsIgnoreCase(className)) {
				widgetSize = 423;
			} else if (Alsong4By3Widget3LineLyrics.class.getName().equalsIgnoreCase(className)) {
				widgetSize = 433;
			} else
				finish();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
