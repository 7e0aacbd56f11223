/*
 * Follows the player's share item through to a posted tweet. With no account kept,
 * TwitSongInfoSwitch leads to SettingMainActivity's Twitter login. After a good login the result
 * is returned, and TwitSongInfoPage opens with a prefilled text, which is then sent. dialogTexts
 * walks the latest dialog's views and is also imported by TwitSongInfoPageTest to read what a
 * dialog says. A second share, made with the account now kept, shows the switch finishing at once
 * and starting the page itself.
 */
package com.dorvira.alsongkpop.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;
import standin.server.StandInServer;
import standin.server.TwitterSite;

@RunWith(RobolectricTestRunner.class)
public class TwitSongInfoSwitchTest {
	/** The texts of the dialog on screen (none when it is closed). */
	public static List<String> dialogTexts() {
		// Returns an empty list when no dialog has been shown or the latest one is closed, so a
		// contains check also tells whether that dialog is up.
		List<String> texts = new ArrayList<String>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	/**
	 * Depth-first in child order, adding every visible TextView that has text. Buttons are
	 * TextViews too, so they are added after the body, as in ["Login failed", "The username or
	 * password is incorrect.", "OK"].
	 */
	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/**
	 * Fires the player's share item, idles so the start it asks for is queued, then builds that
	 * activity through the host and idles again so its setup runs.
	 */
	private static TwitSongInfoSwitch share(AndroidHost host, MusicPlayerActivity player) {
		((Toolbar) player.findViewById(R.id.player_toolbar)).getMenu().performIdentifierAction(R.id.player_share, 0);
		host.idle();
		TwitSongInfoSwitch share = host.startNext(TwitSongInfoSwitch.class, player);
		host.idle();
		return share;
	}

	private static void logIn(AndroidHost host, SettingMainActivity settings, String user, String password) throws InterruptedException {
		((EditText) settings.findViewById(R.id.edit_id)).setText(user);
		((EditText) settings.findViewById(R.id.edit_pass)).setText(password);
		settings.findViewById(R.id.loginButton).performClick();
		// Waits until the login progress text is gone, which means the attempt has ended one way
		// or the other.
		host.settleUntil(() -> !dialogTexts().contains(settings.getString(R.string.setting_twitter_try_login)), 10000);
	}

	@Test
	public void theShareItemLogsInToTwitterOnceThenPostsTheSongWithAShortLink() throws Exception {
		StandInServer.start();
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		MusicPlayerActivity player = PlayFromList.play(host, "Night Drive");
		host.settle(1000);
		TwitSongInfoSwitch share = share(host, player);
		SettingMainActivity settings = host.startNext(SettingMainActivity.class, share);
		host.idle();
		assertEquals("Log in to Twitter", ((TextView) settings.findViewById(R.id.twit_login_title)).getText().toString());

		logIn(host, settings, "listener", "wrong");
		// A wrong password gives the title, the message and the OK button, in that order.
		assertEquals(Arrays.asList("Login failed", "The username or password is incorrect.", "OK"), dialogTexts());
		((MaterialDialog) ShadowDialog.getLatestDialog()).a(DialogAction.POSITIVE).performClick();
		logIn(host, settings, "listener", "word-of-pass");
		// A good login finishes the settings screen and keeps the account in preferences under
		// isTwitterValid and twitterUsername.
		assertTrue(settings.isFinishing());
		SharedPreferences prefs = AlsongUtils.getPreferences(player);
		assertTrue(prefs.getBoolean("isTwitterValid", false));
		assertEquals("alsong_listener", prefs.getString("twitterUsername", null));

		// Hands the settings result back to the switch, which then starts the page that is built
		// next.
		host.returnResult(settings, share);
		TwitSongInfoPage page = host.startNext(TwitSongInfoPage.class, share);
		host.idle();
		String text = page.twitterTextInput.getText().toString();
		// Spaces in the title and artist become underscores, and the artist is tagged: "Night
		// Drive" by "Other Artist" gives "#NowPlaying Night_Drive by #Other_Artist", followed by a
		// tinyurl link.
		assertTrue(text, text.matches("#NowPlaying Night_Drive by #Other_Artist http://tinyurl\\.com/\\w+"));
		// the short link leads to a web search for the song
		HttpURLConnection link = (HttpURLConnection) new URL(text.substring(text.indexOf("http"))).openConnection();
		// Redirects are not followed, so that the Location header of the short link itself can be
		// read.
		link.setInstanceFollowRedirects(false);
		// The query "Other+Artist Night Drive" is URL-encoded once more here, so the expected text
		// is "Other%2BArtist+Night+Drive".
		assertEquals("https://www.google.com/search?q=" + URLEncoder.encode("Other+Artist Night Drive", "UTF-8"), link.getHeaderField("Location"));

		((Toolbar) page.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.action_send, 0);
		host.settleUntil(() -> dialogTexts().contains("Your tweet was posted."), 10000);
		// The site records the post as the username, ": " and the full text.
		assertEquals(Arrays.asList("alsong_listener: " + text), TwitterSite.posts());

		// with the account kept, sharing goes straight to the page
		page.finish();
		host.backTo(player);
		share = share(host, player);
		// With the account kept, the switch finishes at once, and the next started activity is the
		// page.
		assertTrue(share.isFinishing());
		assertEquals(TwitSongInfoPage.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
