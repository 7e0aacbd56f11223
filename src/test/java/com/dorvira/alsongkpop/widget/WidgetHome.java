package com.dorvira.alsongkpop.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.ui.AlsongStartActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;
import standin.HomeScreen;

/**
 * Test helper for the widget tests: the home screen the widgets are placed on (standin.HomeScreen),
 * the app started from its launcher with Morning Walk, the first song of its local list, tapped
 * (the player opens and plays it), and the checks every widget shares.
 */
final class WidgetHome {
	final AndroidHost host = new AndroidHost();
	final HomeScreen home = new HomeScreen();
	final Application app = RuntimeEnvironment.getApplication();
	Activity player;

	/**
	 * Places a widget before the app has bound its service: onEnabled starts the service asking for
	 * the song. The launcher's configure screen for the new widget is left unopened.
	 */
	int placeBeforeTheAppRuns(Class<? extends AppWidgetProvider> provider) throws Exception {
		int widget = home.place(provider);
		List<Intent> started = shadowOf(app).getAllStartedServices();
		assertTrue(started.get(started.size() - 1).getBooleanExtra("request_song_information", false));
		assertEquals(WidgetOptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		return widget;
	}

	void playFirstSong() throws Exception {
		player = PlayFromList.play(host, "Morning Walk");
		host.settle(1000);
	}

	AlsongServiceKpop service() {
		return ((AlsongAndroid) app).playerService.service;
	}

	/** Runs the main looper while the clock moves on (playback position, the widgets' lyric ticks). */
	void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	List<String> texts(int widget, int... views) {
		List<String> texts = new ArrayList<String>();
		for (int view : views)
			texts.add(((TextView) home.view(widget).findViewById(view)).getText().toString());
		return texts;
	}

	String text(int widget, int view) {
		return texts(widget, view).get(0);
	}

	int image(int widget, int view) {
		return shadowOf(((ImageView) home.view(widget).findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	void tap(int widget, int view) throws Exception {
		home.tap(home.view(widget).findViewById(view));
		host.settle(300);
		play(200);
	}

	/**
	 * The first song's lines (its .lrc: 1, 5, 10 and 15 s): at the start the widget previews the
	 * first ones, at 6 s it shows the second line on; when the player screen switches to lyrics
	 * only, the widget shows the lines without their pronunciation.
	 */
	void checkLines(int widget, int... lines) throws Exception {
		int n = lines.length;
		assertEquals(Arrays.asList("joheun achim", "saranghae", "bogo sipeo").subList(0, n), texts(widget, lines));
		play(6000);
		assertEquals(Arrays.asList("saranghae", "bogo sipeo", "annyeong").subList(0, n), texts(widget, lines));
		player.findViewById(R.id.MusicPlayerLyricsOnly).performClick();
		host.settle(500);
		play(600);
		assertEquals(Arrays.asList("사랑해", "보고 싶어", "안녕").subList(0, n), texts(widget, lines));
	}

	/** Repeat cycles from the service's "all" (2) to none (0); shuffle turns on. */
	void checkModeButtons(int widget, int repeat, int shuffle) throws Exception {
		assertEquals(R.drawable.widget_repeat_all, image(widget, repeat));
		tap(widget, repeat);
		assertEquals(0, AlsongServiceKpop.getRepeatMode(service()));
		assertEquals(R.drawable.widget_repeat_none, image(widget, repeat));
		tap(widget, shuffle);
		assertTrue(AlsongServiceKpop.isShuffleMode(service()));
		assertEquals(R.drawable.widget_shuffle_touch, image(widget, shuffle));
	}

	/**
	 * With the first song playing: next, previous and play-pause act on the service and the widget
	 * follows; the title opens the player, the logo the splash, options the transparency screen,
	 * whose new value the widget's background takes.
	 */
	void checkButtons(int widget, int title, int prev, int playPause, int next, int logo, int option, int size, int... backgrounds) throws Exception {
		assertEquals("Morning Walk - Sample Artist", text(widget, title));
		assertEquals(R.drawable.widget_btn_pause_selector, image(widget, playPause));
		tap(widget, next);
		assertEquals("Night Drive", service().getCurrentElement().title);
		assertEquals("Night Drive - Other Artist", text(widget, title));
		tap(widget, prev);
		assertEquals("Morning Walk - Sample Artist", text(widget, title));
		tap(widget, playPause);
		assertTrue(AlsongServiceKpop.isPaused(service()));
		assertEquals(R.drawable.widget_btn_play_selector, image(widget, playPause));

		tap(widget, title);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("isFromAlsongHome", false));
		tap(widget, logo);
		assertEquals(AlsongStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap(widget, option);
		assertEquals(size, app.getSharedPreferences("Alsong", 0).getInt("widgetSize", 0));
		Activity options = Robolectric.buildActivity(WidgetOptionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		((SeekBar) options.findViewById(R.id.AlsongWidgetOptionSeekBar)).setProgress(100);
		options.findViewById(R.id.AlsongWidgetOptionConfirmButton).performClick();
		host.settle(300);
		for (int background : backgrounds)
			assertEquals(155, ((ImageView) home.view(widget).findViewById(background)).getImageAlpha());
	}
}
