/*
 * Exercises the tab shell: switching tabs by tap, drawer row or code; the toolbar menu that
 * changes with the tab; remembering the last tab; the tooltip shown once; the screens the overflow
 * items open; and the player status bar once a song plays. start resets the music database
 * singleton, launches from the launcher intent with Wi-Fi off, and settles, so each test begins
 * with a fresh shell. menu and select both open the overflow first, so its submenu exists before
 * it is read or invoked. Activities the shell starts are read from Robolectric's started-activity
 * queue through next.
 */
package com.dorvira.alsongkpop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.menus.ViewSongsInPlaylist;
import com.dorvira.alsongkpop.ui.bugs.BugsWebActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.ui.local.TabShowAllActivity;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.playlist.NavigatePlaylistGroup;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.ui.webview.BugsWebFragment;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class AlsongTabActivityTest {
	private AndroidHost host;

	private AlsongTabActivity start() throws Exception {
		// Rebuilds the library for each test instead of reusing one loaded earlier.
		Singletons.reset(MusicDatabase.class);
		host = new AndroidHost();
		host.wifi(false); // no update check
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		host.settle(500);
		return shell;
	}

	private static Intent next() {
		// Removes and returns the next started intent, or null when none is queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The toolbar's items, then the overflow's items as it opens. */
	private static List<String> menu(AlsongTabActivity shell) {
		List<String> ids = new ArrayList<String>();
		Menu menu = ((Toolbar) shell.findViewById(R.id.main_toolbar)).getMenu();
		// Opening the overflow fills its submenu. Disabled submenu items get " (off)" appended, so
		// "NowPlayingMusic (off)" means nothing is loaded yet.
		menu.performIdentifierAction(R.id.action_popup_menu, 0);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			ids.add(shell.getResources().getResourceEntryName(item.getItemId()));
			for (int j = 0; item.hasSubMenu() && j < item.getSubMenu().size(); j++)
				ids.add(shell.getResources().getResourceEntryName(item.getSubMenu().getItem(j).getItemId())
						+ (item.getSubMenu().getItem(j).isEnabled() ? "" : " (off)"));
		}
		return ids;
	}

	/** A finger's tap on a tab's indicator. */
	private void tapTab(AlsongTabActivity shell, int tab) {
		// Sends raw down and up touches at (1,1) to the indicator, unlike setCurrentTab, so the
		// indicator's own touch handling runs, including a tap on the tab already showing.
		View indicator = shell.getTabHost().getTabWidget().getChildTabViewAt(tab);
		long now = SystemClock.uptimeMillis();
		indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		host.idle();
	}

	private static void select(AlsongTabActivity shell, int id) {
		Menu menu = ((Toolbar) shell.findViewById(R.id.main_toolbar)).getMenu();
		menu.performIdentifierAction(R.id.action_popup_menu, 0);
		// Invokes the item by id through the toolbar menu, just as a tap on it would.
		menu.performIdentifierAction(id, 0);
	}

	@Test
	public void theTabsSwitchByTabOrDrawerRowAndTheMenuFollowsTheTab() throws Exception {
		AlsongTabActivity shell = start();
		assertEquals(Arrays.asList("action_search", "action_popup_menu", "NowPlayingMusic (off)", "NowPlaylist (off)", "Setting"), menu(shell));
		assertEquals(View.VISIBLE, shell.findViewById(R.id.local_tab).getVisibility());

		// A second tap on the current tab's indicator brings the tab back to its start.
		AlsongLocalTabActivity local = (AlsongLocalTabActivity) shell.getCurrentActivity();
		shell.findViewById(R.id.local_tab_folder).performClick();
		tapTab(shell, 0);
		tapTab(shell, 0);
		host.settle(300);
		assertTrue(local.getLocalActivityManager().getCurrentActivity() instanceof TabShowAllActivity);
		// The folder view is gone, and the list is back to all songs.
		assertEquals(6, ((ListView) local.getLocalActivityManager().getCurrentActivity().findViewById(R.id.TabListView)).getCount()); // 3 songs, 3 heads

		tapTab(shell, 1);
		assertTrue(shell.getCurrentActivity() instanceof NavigatePlaylistGroup);
		assertEquals(Arrays.asList("action_popup_menu", "NowPlayingMusic (off)", "NowPlaylist (off)", "Sort", "Setting"), menu(shell));
		// The local tab's own bar shows only on tab 0.
		assertEquals(View.GONE, shell.findViewById(R.id.local_tab).getVisibility());
		// The tab index is saved to preferences as soon as the tab changes.
		assertEquals(1, AlsongUtils.getPreferences(shell).getInt("global_last_tab_position", -1));
		tapTab(shell, 1);
		assertTrue(shell.getCurrentActivity() instanceof NavigatePlaylistGroup);

		ListView drawer = (ListView) shell.findViewById(R.id.left_drawer);
		// Rows 0 to 2 switch to the tab of the same index. Row 3 opens the settings screen
		// instead.
		assertEquals(4, drawer.getCount());
		drawer.performItemClick(null, 0, 0);
		assertTrue(shell.getCurrentActivity() instanceof AlsongLocalTabActivity);
		drawer.performItemClick(null, 2, 2);
		host.settle(300);
		assertTrue(shell.getCurrentActivity() instanceof BugsWebActivity);
		assertEquals(Arrays.asList("action_popup_menu", "BugsHomePage", "BugsLogin", "NowPlayingMusic (off)", "NowPlaylist (off)", "Setting"), menu(shell));

		// The settings row opens the settings screen over the shell; the tab stays.
		drawer.performItemClick(null, 3, 3);
		assertEquals(SettingMainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(2, shell.getTabHost().getCurrentTab());
		// The settings tab itself has no menu.
		shell.getTabHost().setCurrentTab(3);
		assertEquals(Arrays.asList(), menu(shell));
		shell.getTabHost().setCurrentTab(0);
		assertEquals("action_search", menu(shell).get(0));
	}

	@Test
	public void theShellOpensOnTheLastTabAndShowsTheTooltipOnce() throws Exception {
		AlsongTabActivity shell = start();
		View tooltip = shell.findViewById(R.id.FirstOnceTooltip);
		assertEquals(View.VISIBLE, tooltip.getVisibility());
		// After 5 s on the main looper the tooltip hides itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, tooltip.getVisibility());
		shell.getTabHost().setCurrentTab(3);
		assertEquals(0, AlsongUtils.getPreferences(shell).getInt("global_last_tab_position", -1)); // never reopens settings
		shell.getTabHost().setCurrentTab(2);

		// A second shell built directly opens on tab 2, the last saved index, and leaves the
		// already-shown tooltip hidden.
		AlsongTabActivity again = Robolectric.buildActivity(AlsongTabActivity.class, new Intent(shell, AlsongTabActivity.class)).setup().get();
		assertEquals(2, again.getTabHost().getCurrentTab());
		assertEquals(View.GONE, again.findViewById(R.id.FirstOnceTooltip).getVisibility());
	}

	@Test
	public void theOverflowItemsOpenTheirScreens() throws Exception {
		AlsongTabActivity shell = start();
		// With nothing loaded, this item starts nothing. So the only intent queued is the settings
		// screen, and the queue is empty after it.
		select(shell, R.id.NowPlayingMusic); // nothing plays yet
		select(shell, R.id.Setting);
		assertEquals(SettingMainActivity.class.getName(), next().getComponent().getClassName());
		assertNull(next());

		shell.getTabHost().setCurrentTab(1);
		select(shell, R.id.Sort);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Sort sends a broadcast rather than starting a screen, so the last broadcast is checked.
		assertEquals("com.dorvira.alsongkpop.ui.playlist.AbstractPlaylistActivity.SORT", sent.get(sent.size() - 1).getAction());

		host.wifi(true);
		shell.getTabHost().setCurrentTab(2);
		host.settle(300);
		WebView store = (WebView) shell.getCurrentActivity().findViewById(R.id.song_info_webview);
		// Loading a blank page first means the home page URL seen after BugsHomePage must come
		// from that item.
		store.loadUrl("about:blank");
		select(shell, R.id.BugsHomePage);
		assertEquals(BugsWebFragment.BUGS_URL, shadowOf(store).getLastLoadedUrl());
		select(shell, R.id.BugsLogin);
		Intent login = next();
		assertEquals(SettingMainActivity.class.getName(), login.getComponent().getClassName());
		// The login item opens the same settings destination as the player's login popup, with
		// goFragment 4.
		assertEquals(4, login.getIntExtra("goFragment", -1));
	}

	@Test
	public void thePlayerBarShowsThePlayingSongAndItsStateAndOpensThePlayer() throws Exception {
		AlsongTabActivity shell = start();
		View bar = shell.findViewById(R.id.TabPlayerStatusContainer);
		assertEquals(View.GONE, bar.getVisibility());

		// A tap on Night Drive opens the player, which plays it.
		AlsongLocalTabActivity local = (AlsongLocalTabActivity) shell.getCurrentActivity();
		ListView songs = (ListView) local.getLocalActivityManager().getCurrentActivity().findViewById(R.id.TabListView);
		// Position 3 counts the section header rows, and lands on Night Drive.
		songs.performItemClick(null, 3, 3);
		host.settle(300);
		// startNext builds the player from the queued intent with the local tab as its parent, and
		// it is finished at once. The settle then lets playback start, and backTo brings the shell
		// to the front.
		host.startNext(MusicPlayerActivity.class, local).finish(); // and back
		host.settle(1500);
		host.backTo(shell);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the player's own
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Night Drive", ((TextView) shell.findViewById(R.id.player_status_title)).getText().toString());
		assertEquals("Other Artist", ((TextView) shell.findViewById(R.id.TabPlayerStatusText)).getText().toString());
		assertEquals(View.VISIBLE, shell.findViewById(R.id.TabPlayerStatusRunning).getVisibility());

		shell.findViewById(R.id.TabPlayerStatusRunning).performClick(); // pause, fading out
		// Two seconds on the main looper let the fade-out finish, so the bar switches to its
		// paused icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		host.settle(500);
		assertEquals(View.VISIBLE, shell.findViewById(R.id.TabPlayerStatusPaused).getVisibility());
		assertEquals(View.INVISIBLE, shell.findViewById(R.id.TabPlayerStatusRunning).getVisibility());

		bar.performClick();
		// A tap on the bar opens the player screen.
		assertEquals(MusicPlayerActivity.class.getName(), next().getComponent().getClassName());
		select(shell, R.id.NowPlayingMusic);
		Intent player = next();
		assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
		// Started from the overflow, the player intent carries isFromAlsongHome set to true.
		assertTrue(player.getBooleanExtra("isFromAlsongHome", false));
		select(shell, R.id.NowPlaylist);
		assertEquals(ViewSongsInPlaylist.class.getName(), next().getComponent().getClassName());
		// With a song loaded, the now-playing items are enabled.
		assertFalse(menu(shell).contains("NowPlaylist (off)"));
	}
}
