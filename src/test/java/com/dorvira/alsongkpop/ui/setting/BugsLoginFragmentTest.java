/*
 * Drives the whole app under Robolectric to test logging in and out. openLogin starts
 * StandInServer, resets the BugsSession and MusicDatabase singletons, launches the tab shell on
 * Wi-Fi and shows tab 2 so the store WebView exists, then reaches the login screen through the
 * toolbar menu. logIn types credentials, taps the button and waits for the button to be enabled
 * again, which is how a test knows a request has ended. dialogTexts walks the newest dialog's view
 * tree through collect. Each test calls openLogin first, because it sets the host and store fields
 * that the helpers and assertions read.
 */
package com.dorvira.alsongkpop.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.Singletons;
import com.dorvira.alsongkpop.library.MusicDatabase;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BugsLoginFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AndroidHost host;
	private AlsongTabActivity shell;
	/**
	 * Kept from openLogin so the tests can check which javascript: URL the login and logout
	 * broadcasts made the store page load.
	 */
	private WebView store;

	/** The app from its start on the store tab, then the toolbar's login item: the login screen. */
	private SettingMainActivity openLogin() throws Exception {
		StandInServer.start();
		Singletons.reset(BugsSession.class);
		Singletons.reset(MusicDatabase.class);
		host = new AndroidHost();
		host.wifi(true);
		shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		// Tab index 2 is the one whose current activity holds song_info_webview, and it is shown
		// here so that page exists before any login happens.
		shell.getTabHost().setCurrentTab(2);
		host.settle(500);
		store = (WebView) shell.getCurrentActivity().findViewById(R.id.song_info_webview);
		// Clears the queued start intents, so peekNextStartedActivity below sees only the one the
		// login menu item fires.
		shadowOf(app).clearNextStartedActivities();
		Menu menu = ((Toolbar) shell.findViewById(R.id.main_toolbar)).getMenu();
		// The overflow popup is opened first, and the login item is then performed inside it.
		menu.performIdentifierAction(R.id.action_popup_menu, 0);
		menu.performIdentifierAction(R.id.BugsLogin, 0);
		Intent login = shadowOf(app).peekNextStartedActivity();
		// goFragment 4 is the extra that makes SettingMainActivity show BugsLoginFragment, which
		// the first test checks.
		assertEquals(4, login.getIntExtra("goFragment", -1));
		return host.startNext(SettingMainActivity.class, shell);
	}

	private void logIn(SettingMainActivity screen, String id, String password) throws Exception {
		((TextView) screen.findViewById(R.id.edit_id)).setText(id);
		((TextView) screen.findViewById(R.id.edit_pass)).setText(password);
		screen.findViewById(R.id.loginButton).performClick();
		// The button is disabled while a request runs, so waiting up to 5000 ms for it to come
		// back marks the end of a success or a failure alike.
		host.settleUntil(() -> screen.findViewById(R.id.loginButton).isEnabled(), 5000);
	}

	private static String text(SettingMainActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts of the dialog last shown. */
	private static List<String> dialogTexts() {
		List<String> texts = new ArrayList<String>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Empty texts are skipped, so subList(0, 2) in the tests lines up with the dialog's title
		// and body.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		// The loop guard also tests the type, so a plain View ends the recursion without a cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collect(((ViewGroup) view).getChildAt(i), texts);
	}

	@Test
	public void theToolbarsLoginItemLogsInAndOutAndTheStoreIsTold() throws Exception {
		SettingMainActivity screen = openLogin();
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BugsLoginFragment);
		assertEquals("Log in to the streaming service", text(screen, R.id.bugs_login_title));

		logIn(screen, "listener", "word-of-pass");
		assertEquals("Logged in.", ShadowToast.getTextOfLatestToast());
		assertEquals("listener", BugsSession.getInstance().getUserId());
		assertEquals("Streaming service account", text(screen, R.id.bugs_login_title));
		assertEquals("listener", text(screen, R.id.edit_id));
		assertFalse(screen.findViewById(R.id.edit_id).isEnabled());
		assertEquals(View.GONE, screen.findViewById(R.id.edit_pass).getVisibility());
		assertEquals("Log out", text(screen, R.id.loginButton));
		assertEquals("javascript:appLogin(1)", shadowOf(store).getLastLoadedUrl()); // the login broadcast reached the store

		screen.findViewById(R.id.loginButton).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).a(DialogAction.POSITIVE).performClick();
		// Polls until the session has dropped its coninfo and the button reads Log in again.
		host.settleUntil(() -> !BugsSession.getInstance().hasConinfo() && "Log in".equals(text(screen, R.id.loginButton)), 5000);
		assertEquals("Logged out.", ShadowToast.getTextOfLatestToast());
		assertNull(BugsSession.getInstance().getUserId());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_pass).getVisibility());
		assertEquals("javascript:appLogin(0)", shadowOf(store).getLastLoadedUrl());
	}

	@Test
	public void anEmptyOrWrongPasswordIsRefused() throws Exception {
		SettingMainActivity screen = openLogin();
		// A lone space counts as an empty password and gets the same mismatch message as a wrong
		// one.
		logIn(screen, "listener", " ");
		assertTrue(dialogTexts().contains("The ID or password is incorrect."));
		((MaterialDialog) ShadowDialog.getLatestDialog()).a(DialogAction.POSITIVE).performClick();

		logIn(screen, "listener", "a-wrong-one"); // the service answers its "does not match" code
		assertTrue(dialogTexts().contains("The ID or password is incorrect."));
		assertFalse(BugsSession.getInstance().hasConinfo());
		assertEquals("Log in", text(screen, R.id.loginButton));

		// Without Wi-Fi, and mobile data not allowed, the user is asked first.
		host.wifi(false);
		screen.findViewById(R.id.loginButton).performClick();
		// Kept before dialogTexts runs, so the cancel below acts on this Wi-Fi question, whose
		// first two texts are its title and body.
		Dialog asked = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList(app.getString(R.string.setting_twitter_wifi_title), app.getString(R.string.setting_twitter_wifi_body)),
				dialogTexts().subList(0, 2));
		asked.cancel();
		// Lets the cancel's callbacks run on the main looper before the button state is read.
		host.idle();
		assertTrue(screen.findViewById(R.id.loginButton).isEnabled());
		assertFalse(BugsSession.getInstance().hasConinfo());

		// Leaving the screen while asked, then coming back: the button works again.
		screen.findViewById(R.id.loginButton).performClick();
		// Pausing while the question is open and then returning must not leave the button
		// disabled.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		host.backTo(screen);
		assertTrue(screen.findViewById(R.id.loginButton).isEnabled());
	}

	@Test
	public void signUpOpensTheJoinPageWhichClosesWhenDone() throws Exception {
		SettingMainActivity screen = openLogin();
		screen.findViewById(R.id.signUpButton).performClick();
		assertEquals(BugsJoinActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
		BugsJoinActivity join = host.startNext(BugsJoinActivity.class, screen);
		WebView page = (WebView) join.findViewById(R.id.song_info_webview);
		assertEquals(BugsJoinFragment.JOIN_URL, shadowOf(page).getLastLoadedUrl());

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "add://appJoinComplete"));
		assertTrue(join.isFinishing());
	}
}
