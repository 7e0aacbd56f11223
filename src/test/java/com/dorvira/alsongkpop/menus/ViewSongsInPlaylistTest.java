/*
 * Exercises the now-playing queue screens. ViewSongsInPlaylist lists the service's queue and plays
 * a tapped row, ChangeOrderInPlaylist saves a dragged order, and DeleteSongInPlaylist removes
 * checked songs after a confirming dialog. Each screen is opened from a toolbar item and built by
 * next, which takes the intent the app just started and waits for its loading view to go. After
 * each change the service's playlist is compared with the one PlaylistDbHelper loads, so the queue
 * in memory and its saved copy must agree. Waiting and title lists come from
 * AlsongServiceKpopTest's helpers.
 */
package com.dorvira.alsongkpop.menus;

import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.current;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.loaded;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.service;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.titles;
import static com.dorvira.alsongkpop.service.AlsongServiceKpopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.PlaylistDbHelper;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class ViewSongsInPlaylistTest {
	/**
	 * One host per test instance, made when the class is built, before the test method runs.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AndroidHost host = new AndroidHost();

	/** Brings up the activity the app has just started, as Android would, and waits for its list. */
	private <T extends Activity> T next(Class<T> type) throws InterruptedException {
		host.idle();
		// Takes the app's next started intent off Robolectric's record, so next must be called
		// once for each start, right after the action that made it.
		T activity = Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
		View loading = activity.findViewById(R.id.TabLoadingView);
		// A screen without TabLoadingView passes at once, since loading is null. waitFor returns
		// after 5 s even if the view is still showing, so the caller's assertions decide.
		waitFor(host, () -> loading == null || loading.getVisibility() == View.GONE);
		return activity;
	}

	/** Drags a row by its handle and drops it over another row. */
	private static void drag(ListView list, int from, int to) {
		// The press starts in the middle of the row's dragZone handle.
		View handle = list.getChildAt(from).findViewById(R.id.dragZone);
		float x = handle.getLeft() + handle.getWidth() / 2f;
		// The drop point is one pixel above the bottom of the target row. Dragging row 0 to row 1
		// therefore lands inside row 1, below its middle.
		float y = list.getChildAt(from).getTop() + handle.getHeight() / 2f, drop = list.getChildAt(to).getBottom() - 1;
		long time = SystemClock.uptimeMillis();
		// Down, move and up, 50 ms apart on the uptime clock, all at the same x.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, drop, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, drop, 0));
	}

	@Test
	public void theNowPlayingListPlaysATappedSongAndReordersAndTrimsTheQueue() throws Exception {
		Activity shell = host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		Activity firstList = ((AlsongLocalTabActivity) ((AlsongTabActivity) shell).getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListView songs = (ListView) firstList.findViewById(R.id.TabListView);
		waitFor(host, () -> songs.getCount() > 1);
		// Position 1 is Morning Walk, as the loaded check below confirms, and the whole list
		// becomes the queue.
		songs.performItemClick(null, 1, 0);
		next(MusicPlayerActivity.class);
		loaded(host, "Morning Walk");
		Toolbar shellToolbar = (Toolbar) shell.findViewById(R.id.main_toolbar);

		shellToolbar.getMenu().performIdentifierAction(R.id.NowPlaylist, 0);
		ViewSongsInPlaylist nowPlaying = next(ViewSongsInPlaylist.class);
		ListView rows = (ListView) nowPlaying.findViewById(R.id.SelectListView);
		// The queue holds the whole first list, in list order.
		assertEquals(Arrays.asList("Morning Walk", "Night Drive", "River Song"), titles(nowPlaying.songs));
		rows.performItemClick(null, 2, 0);
		next(MusicPlayerActivity.class);
		loaded(host, "River Song");
		// Tapping a row starts the player and finishes the queue screen.
		assertTrue(nowPlaying.isFinishing());

		// Change order: Morning Walk dragged below Night Drive; the next song after the last is now Night Drive.
		shellToolbar.getMenu().performIdentifierAction(R.id.NowPlaylist, 0);
		nowPlaying = next(ViewSongsInPlaylist.class);
		((Toolbar) nowPlaying.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.TabListItemChangePlayOrder, 0);
		ChangeOrderInPlaylist order = next(ChangeOrderInPlaylist.class);
		// Row 0, Morning Walk, is dropped over row 1, Night Drive.
		drag((ListView) order.findViewById(R.id.SelectListView), 0, 1);
		((Toolbar) order.findViewById(R.id.change_order_toolbar)).getMenu().performIdentifierAction(R.id.action_save_play_order, 0);
		// Saving finishes the order screen once the new order has been applied.
		waitFor(host, order::isFinishing);
		List<String> reordered = Arrays.asList("Night Drive", "Morning Walk", "River Song");
		assertEquals(reordered, titles(service().getPlaylist()));
		assertEquals(reordered, titles(PlaylistDbHelper.getInstance().loadPlaylist()));
		// River Song is playing and is last in the queue, so the next song wraps to the first in
		// the new order, Night Drive.
		service().playNextSong();
		loaded(host, "Night Drive");

		// Delete: the checked song leaves the queue and its saved copy.
		((Toolbar) nowPlaying.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.TabListItemDeleteSongFromPlaylist, 0);
		DeleteSongInPlaylist delete = next(DeleteSongInPlaylist.class);
		ListView checkRows = (ListView) delete.findViewById(R.id.SelectListView);
		// Checks row 1, Morning Walk in the new order. The row view and the adapter's id are
		// passed as a real tap would pass them.
		checkRows.performItemClick(checkRows.getChildAt(1), 1, checkRows.getAdapter().getItemId(1));
		delete.findViewById(R.id.delete_song_button).performClick();
		((com.afollestad.materialdialogs.c) ShadowDialog.getLatestDialog()).a(DialogAction.POSITIVE).performClick();
		host.settle(300);
		List<String> left = Arrays.asList("Night Drive", "River Song");
		assertEquals(left, titles(service().getPlaylist()));
		assertEquals(left, titles(PlaylistDbHelper.getInstance().loadPlaylist()));
		// The song that was playing, Night Drive, stays current after another song is deleted.
		assertEquals("Night Drive", current());
		assertTrue(delete.isFinishing());
	}
}
