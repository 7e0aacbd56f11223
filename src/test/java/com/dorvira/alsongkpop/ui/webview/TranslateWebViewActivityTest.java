/*
 * Checks the player's translate menu item: it opens TranslateWebViewActivity on a translation page
 * for the song's lyrics, URL-encoded. The target language is English by default and Indonesian
 * once scriptType is 1. translationAsked returns the URL loaded and brings the player back, so it
 * can be called twice in a row.
 */
package com.dorvira.alsongkpop.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;

import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateWebViewActivityTest {
	private static String translationAsked(AndroidHost host, MusicPlayerActivity player) throws Exception {
		((Toolbar) player.findViewById(R.id.player_toolbar)).getMenu().performIdentifierAction(R.id.player_translate, 0);
		host.idle();
		// startNext builds the activity from the intent the player started.
		TranslateWebViewActivity translate = host.startNext(TranslateWebViewActivity.class, player);
		host.idle();
		// The loaded URL is read from the web view of the BaseWebFragment in R.id.commonWebView.
		String url = shadowOf(((BaseWebFragment) translate.getSupportFragmentManager().findFragmentById(R.id.commonWebView)).webView).getLastLoadedUrl();
		// Back and returnResult close the translation screen and hand control to the player for
		// the next request.
		translate.onBackPressed();
		host.returnResult(translate, player);
		return url;
	}

	@Test
	public void thePlayersLyricsAreTranslatedIntoEnglishOrIndonesianAsTheScriptSettingSays() throws Exception {
		StandInServer.start();
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		MusicPlayerActivity player = PlayFromList.play(host, "Night Drive");
		// Waits up to 10000 ms for the first lyric line, so the lyrics are loaded before a
		// translation is asked for.
		host.settleUntil(() -> AndroidHost.textsShown(player).contains("Headlights on the empty road"), 10000);

		// Every line, including the last, ends with a newline before encoding.
		String lyric = URLEncoder.encode("Headlights on the empty road\nThe city hums a quiet tune\nWe drive until the morning comes\n"
				+ "Under a silver moon\nNight drive, night drive\n", "UTF-8");
		assertEquals("https://translate.google.com/m/translate#auto/en/" + lyric, translationAsked(host, player));
		// commit writes at once, so the next request already sees scriptType 1.
		AlsongUtils.getPreferences(player).edit().putInt("scriptType", 1).commit();
		assertEquals("https://translate.google.com/m/translate#auto/id/" + lyric, translationAsked(host, player));
	}
}
