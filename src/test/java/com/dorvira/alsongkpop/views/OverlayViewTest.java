/*
 * Exercises the floating lyrics window held by AlsongServiceKpop. Opened from the player's menu,
 * it shows the current line and its pronunciation. It can be dragged, enlarged, locked against
 * touches, unlocked from its notification and hidden, and it keeps its place and font size in
 * preferences. A second test checks that leaving the app while playing brings the window up with
 * those saved values.
 */
package com.dorvira.alsongkpop.views;

import static com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivityTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class OverlayViewTest {
	/**
	 * Preference keys the overlay writes and the tests read or preset.
	 */
	private static final String LOCKED = "com.dorvira.alsongkpop.OVERLAY_LOCK_STATUS";
	private static final String POSITION = "com.dorvira.alsongkpop.Overlay_Position_Long";
	private static final String FONT_SIZE = "com.dorvira.alsongkpop.Overlay_FontSize";

	private final SharedPreferences prefs = AlsongUtils.getPreferences(RuntimeEnvironment.getApplication());

	private static void touch(OverlayView overlay, int action, float rawY) {
		// An event obtained this way has no location offset, so its raw Y equals the value passed.
		// Down time, event time and meta state are 0, and x is 10.
		overlay.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, rawY, 0));
	}

	@Test
	public void thePlayersMenuOpensTheFloatingLyricsWhichLockUnlockMoveAndClose() throws Exception {
		AndroidHost host = new AndroidHost();
		MusicPlayerActivity player = PlayFromList.play(host, "Morning Walk");
		host.settle(1500);
		play(5500);
		((Toolbar) player.findViewById(R.id.player_toolbar)).getMenu().performIdentifierAction(R.id.player_floating_lyrics, 0);
		host.settle(1500);
		AlsongServiceKpop service = player.getService().service;
		OverlayView overlay = service.overlayView;
		assertTrue(service.isOverlayShown());
		assertEquals("사랑해", overlay.lyricLine1.getText().toString());
		assertEquals("saranghae", overlay.lyricLine2.getText().toString());

		// dragged up by 50 px; the place is kept
		int y = overlay.getNowParams().y;
		// The touch point is computed from the screen bottom using params.y, and moving the finger
		// 50 px up must raise y by 50. For example, with a screen height of 800 and y of 100 the
		// touch starts at 690 and moves to 640, and 150 is saved.
		float rawY = overlay.screenHeight - y - 10;
		touch(overlay, MotionEvent.ACTION_DOWN, rawY);
		touch(overlay, MotionEvent.ACTION_MOVE, rawY - 50);
		touch(overlay, MotionEvent.ACTION_UP, rawY - 50);
		assertEquals(y + 50, prefs.getInt(POSITION, 0));

		overlay.settingView.findViewById(R.id.OverlayButton_FontPlus).performClick();
		// One press of the plus button, on preferences with no size stored yet, leaves 17.
		assertEquals(17, prefs.getInt(FONT_SIZE, 0));

		overlay.settingView.findViewById(R.id.OverlayButton_Lock).performClick();
		assertTrue(prefs.getBoolean(LOCKED, false));
		// Locking makes the window ignore touches through FLAG_NOT_TOUCHABLE.
		assertTrue((overlay.getNowParams().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
		NotificationManager notifications = (NotificationManager) player.getSystemService(NotificationManager.class);
		// the unlock notification's tap
		shadowOf(notifications).getNotification(966123).contentIntent.send();
		host.idle();
		assertFalse(prefs.getBoolean(LOCKED, true));
		assertEquals(0, overlay.getNowParams().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		// the screen turns with the settings open: they close and the lyrics can be dragged again
		overlay.findViewById(R.id.OverlayButtonSetting).performClick();
		host.settle(300);
		player.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		host.settle(300);
		y = overlay.getNowParams().y;
		rawY = overlay.screenHeight - y - 10;
		touch(overlay, MotionEvent.ACTION_DOWN, rawY);
		touch(overlay, MotionEvent.ACTION_MOVE, rawY - 50);
		touch(overlay, MotionEvent.ACTION_UP, rawY - 50);
		// The same 50 px drag as before must again raise y by 50.
		assertEquals(y + 50, overlay.getNowParams().y);

		overlay.settingView.findViewById(R.id.OverlayButton_Hide).performClick();
		assertFalse(service.isOverlayShown());
		assertFalse(prefs.getBoolean("com.dorvira.alsongkpop.OVERLAY_OPEN_STATUS", true));
		// Hiding also clears the open flag and removes the unlock notification.
		assertNull(shadowOf(notifications).getNotification(966123));
	}

	@Test
	public void goingToTheBackgroundWhilePlayingShowsItWhereAndAsItWasLeft() throws Exception {
		AndroidHost host = new AndroidHost();
		// The presets turn on showing while playing and put the window at y 150 with a 20 sp font.
		// show_floating_help is set as well.
		prefs.edit().putBoolean("show_floating_help", true).putBoolean("showFloatingOnPlaying", true).putInt(POSITION, 150).putInt(FONT_SIZE, 20).commit();
		List<Activity> started = new ArrayList<Activity>();
		// Each activity started is collected into started, which host.home is given later.
		Activity shell = host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, started::add);
		MusicPlayerActivity player = PlayFromList.play(host, shell, "Morning Walk");
		host.settle(1500);
		started.add(player);
		AlsongServiceKpop service = player.getService().service;
		// While the player is in front, the overlay stays hidden.
		assertFalse(service.isOverlayShown());

		host.home(started);
		host.settle(1500);
		assertTrue(service.isOverlayShown());
		OverlayView overlay = service.overlayView;
		assertEquals("좋은 아침", overlay.lyricLine1.getText().toString());
		assertEquals(150, overlay.getNowParams().y);
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, player.getResources().getDisplayMetrics());
		// The 20 sp size is converted to pixels for the display and compared within half a pixel.
		assertEquals(size, overlay.lyricLine1.getTextSize(), 0.5f);
	}
}
