/*
 * Covers the app's side of the system media scan. The first test registers started and finished
 * listeners that record both preference flags at the moment they are called. It then delivers the
 * two broadcasts to the receiver the manifest names, which shows the flags were already set when
 * the app was told. The second test copies the stub songs into a temporary folder named by the
 * alsong.music property and starts playback from the first list. It then deletes one file, runs a
 * scan, and checks that the list rows and the service queue have both lost that song.
 */
package com.dorvira.alsongkpop.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaScanFinishedListener;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaScanStartedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaScanFinishedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaScanStartedListener;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.local.AlsongLocalTabActivity;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerReceiverTest {
	/**
	 * The listeners' records, in the order they were called.
	 */
	private final List<String> seen = new ArrayList<String>();

	private String flags(SharedPreferences prefs) {
		// A missing key reads as updated=false and merged=true, so the first record cannot tell an
		// unset flag from a stored one.
		return "updated=" + prefs.getBoolean("AlsongDataUpdated", false) + " merged=" + prefs.getBoolean("AlsongDataMerged", true);
	}

	/**
	 * Delivers a system broadcast as Android does: to the receiver the manifest names for it (Robolectric's
	 * own delivery ignores the filter's data scheme).
	 */
	private void receive(Application app, Intent intent) throws Exception {
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match the intent, its data scheme included. That receiver is
		// built with its no-argument constructor and called directly.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
		// Runs the work the receiver posted to the main looper, the listener calls included,
		// before the next broadcast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void systemScanBroadcastsSetTheFlagsBeforeTheAppIsTold() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final SharedPreferences prefs = AlsongUtils.getPreferences(app);
		new AlsongMediaScanStartedListener(app, new MediaScanStartedListener() {
			public void onMediaScanStarted() {
				seen.add("started " + flags(prefs));
			}
		});
		new AlsongMediaScanFinishedListener(app, new MediaScanFinishedListener() {
			public void onMediaScanFinished() {
				seen.add("finished " + flags(prefs));
			}
		});
		Uri sdcard = Uri.parse("file:///sdcard");

		receive(app, new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, sdcard));
		receive(app, new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, sdcard));

		// At the start of the scan nothing has changed yet. By the time the finished listener
		// runs, AlsongDataUpdated is true and AlsongDataMerged is false.
		assertEquals("[started updated=false merged=true, finished updated=true merged=false]",
				seen.toString());
	}

	private static List<String> titles(List<?> songs) {
		List<String> titles = new ArrayList<String>();
		for (Object song : songs)
			if (song != null) // section headers carry no song
				titles.add(((MusicElement) song).title);
		return titles;
	}

	@Test
	public void afterASystemScanAVanishedSongLeavesTheListsAndTheQueue() throws Exception {
		File music = Files.createTempDirectory("music").toFile();
		// Mirrors stubs/media into the temporary folder: each artist folder, with its song files
		// copied in.
		for (File folder : new File("stubs/media").listFiles()) {
			new File(music, folder.getName()).mkdir();
			for (File song : folder.listFiles())
				Files.copy(song.toPath(), new File(music, folder.getName() + "/" + song.getName()).toPath());
		}
		// Set before the host is created and the app is launched, so the deleted file is in the
		// copy and not in stubs/media.
		System.setProperty("alsong.music", music.getPath());
		AndroidHost host = new AndroidHost();
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		host.settle(500);
		Activity firstList = ((AlsongLocalTabActivity) shell.getLocalActivityManager().getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) firstList.findViewById(R.id.TabListView);
		list.performItemClick(null, 1, 0); // Morning Walk, with the list as the queue
		host.settle(500);

		// Night Drive is removed from disk while it is in both the list and the queue.
		new File(music, "Other Artist/03 Night Drive.mp3").delete();
		host.mediaScan();
		host.settle(500);

		List<Object> listed = new ArrayList<Object>();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			listed.add(rows.getItem(i));
		// The adapter's rows include section headers, which titles skips. Only Night Drive is gone
		// from both the list and the queue.
		assertEquals(Arrays.asList("Morning Walk", "River Song"), titles(listed));
		assertEquals(Arrays.asList("Morning Walk", "River Song"), titles(AlsongAndroid.getInstance().playerService.service.getPlaylist()));
	}
}
