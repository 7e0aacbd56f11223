/*
 * Checks how lyric fetching behaves for a playing song. First a server that accepts connections
 * but never replies makes the player show its no-network panel. Then, with only mobile data
 * available, a retry stops at the mobile-data prompt. Only once the user allows mobile data do the
 * lyrics appear and get stored under the song's hash.
 */
package com.dorvira.alsongkpop.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import com.dorvira.alsongkpop.PlayFromList;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.library.LyricDbHelper;
import com.dorvira.alsongkpop.ui.musicplayer.MusicPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;

import standin.AndroidHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LyricLoaderTest {
	/** A server at the stand-in server's address that takes connections and never answers. */
	private static ServerSocket silentServer() throws Exception {
		// A BindException means the port is still held, so it waits a second and tries again. It
		// rethrows the failure that comes when tries is 120, which makes 121 attempts over about
		// two minutes.
		for (int tries = 0; ; tries++)
			try {
				return new ServerSocket(80, 50, InetAddress.getLoopbackAddress());
			} catch (BindException e) {
				if (tries == 120)
					throw e;
				Thread.sleep(1000);
			}
	}

	@Test
	public void aServerThatDoesNotAnswerLeavesNoLyricsAndItIsAskedOnlyOnWifiUnlessMobileDataIsAllowed() throws Exception {
		AndroidHost host = new AndroidHost();
		host.wifi(true);
		String hash = LyricsManager.computeHash(new File("stubs/media/Other Artist/03 Night Drive.mp3").getAbsolutePath());
		MusicPlayerActivity player;
		// The silent socket is closed when this block ends, before StandInServer.start() takes the
		// same address. player is declared outside the block so the later steps can use it.
		try (ServerSocket silent = silentServer()) {
			player = PlayFromList.play(host, "Night Drive");
			View failed = player.findViewById(R.id.MusicPlayerNoNetworkTop);
			host.settleUntil(failed::isShown, 40000); // the request gives up after 30 s on Wi-Fi
			assertTrue(failed.isShown());
		}
		StandInServer.start();

		host.wifi(false);
		// the Wi-Fi radio on again but joined to no network
		((WifiManager) player.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		player.findViewById(R.id.MusicPlayerNoNetworkBottom).performClick(); // Retry
		host.settle(1000);
		assertTrue(player.findViewById(R.id.MusicPlayerNo3GTop).isShown());
		// Nothing is stored while mobile data is not allowed.
		assertNull(LyricDbHelper.getInstance().loadLyric(hash, false));

		player.findViewById(R.id.MusicPlayerNo3GBottom).performClick(); // Use mobile data
		host.settleUntil(() -> AndroidHost.textsShown(player).contains("Headlights on the empty road"), 10000);
		assertTrue(AndroidHost.textsShown(player).contains("Headlights on the empty road"));
		assertNotNull(LyricDbHelper.getInstance().loadLyric(hash, false));
	}
}
