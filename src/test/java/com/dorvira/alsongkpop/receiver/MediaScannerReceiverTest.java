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

import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaScanFinishedListener;
import com.dorvira.alsongkpop.broadcastreceiver.AlsongMediaScanStartedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaScanFinishedListener;
import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaScanStartedListener;
import com.dorvira.alsongkpop.utils.AlsongUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerReceiverTest {
	private final List<String> seen = new ArrayList<String>();

	private String flags(SharedPreferences prefs) {
		return "updated=" + prefs.getBoolean("AlsongDataUpdated", false) + " merged=" + prefs.getBoolean("AlsongDataMerged", true);
	}

	/**
	 * Delivers a system broadcast as Android does: to the receiver the manifest names for it (Robolectric's
	 * own delivery ignores the filter's data scheme).
	 */
	private void receive(Application app, Intent intent) throws Exception {
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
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

		assertEquals("[started updated=false merged=true, finished updated=true merged=false]",
				seen.toString());
	}
}
