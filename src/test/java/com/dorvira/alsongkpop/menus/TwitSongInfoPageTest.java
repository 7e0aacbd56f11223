/*
 * Drives TwitSongInfoPage through its send action and checks the dialog that each refused send
 * leaves on screen. The send helper types the text, fires the toolbar's send item, then settles
 * the host until the "trying to send" text has left the screen, so each assertion reads the dialog
 * that came after. The single test goes through the length limit, no kept account, an unknown
 * token and finally Wi-Fi being off, in that order. Each dialog is dismissed before the next send
 * so that dialogTexts reads only the new one.
 */
package com.dorvira.alsongkpop.menus;

import static com.dorvira.alsongkpop.menus.TwitSongInfoSwitchTest.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.AndroidHost;
import standin.server.StandInServer;
import standin.server.TwitterSite;

@RunWith(RobolectricTestRunner.class)
public class TwitSongInfoPageTest {
	private static void send(AndroidHost host, TwitSongInfoPage page, String text) throws InterruptedException {
		page.twitterTextInput.setText(text);
		((Toolbar) page.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.action_send, 0);
		// The wait ends once the progress text is no longer among the texts on screen, whichever
		// dialog then follows it.
		host.settleUntil(() -> !dialogTexts().contains(page.getString(R.string.twit_song_info_try_send)), 10000);
	}

	@Test
	public void aPostMustFitAndNeedsAnAccountTheSiteKnowsAndANetwork() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		MusicElement song = new MusicElement();
		song.title = "Night Drive";
		song.artist = "Other Artist";
		Intent intent = new Intent(app, TwitSongInfoPage.class).putExtra("currentSong", (Parcelable) song);
		TwitSongInfoPage page = Robolectric.buildActivity(TwitSongInfoPage.class, intent).setup().get();

		send(host, page, "");
		assertTrue(dialogTexts().contains("A tweet must have 1 to 140 characters."));
		ShadowDialog.getLatestDialog().dismiss();
		// A char array of 141 zero chars with every zero replaced gives 141 'x' characters, one
		// over the 140 that the message allows.
		send(host, page, new String(new char[141]).replace('\0', 'x'));
		// The counter shows the typed length over the limit and turns red once the text is too
		// long.
		assertEquals("141 / 140", page.lengthCounter.getText().toString());
		assertEquals(page.getResources().getColor(R.color.red), page.lengthCounter.getCurrentTextColor());
		assertTrue(dialogTexts().contains("A tweet must have 1 to 140 characters."));
		ShadowDialog.getLatestDialog().dismiss();

		// no account kept, then a token the site does not know: the dialog offers the login
		send(host, page, "hello");
		assertTrue(dialogTexts().contains("Your Twitter account could not be used. Log in again?"));
		ShadowDialog.getLatestDialog().dismiss();
		// Marks an account as kept with the token "stale", so this second attempt gets past the
		// no-account case and is refused for the unknown token instead.
		AlsongUtils.getPreferences(app).edit().putBoolean("isTwitterValid", true).putString("twitterToken", "stale").commit();
		send(host, page, "hello");
		assertTrue(dialogTexts().contains("Your Twitter account could not be used. Log in again?"));
		((MaterialDialog) ShadowDialog.getLatestDialog()).a(DialogAction.POSITIVE).performClick();
		// After the POSITIVE action is clicked, the started activity must be SettingMainActivity
		// with goFragment set to 3.
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingMainActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(3, login.getIntExtra("goFragment", -1));
		// None of the refused attempts may have reached the site, so it holds no posts.
		assertEquals(Arrays.asList(), TwitterSite.posts());

		// off Wi-Fi, mobile data is asked for first
		host.wifi(false);
		send(host, page, "hello");
		assertTrue(dialogTexts().contains(page.getString(R.string.setting_twitter_wifi_body)));
	}
}
