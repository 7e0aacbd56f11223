/*
 * Checks that AlsongMediaScanFinishedListener, with no separate register call, passes only the
 * scan-finished broadcast (not scan-started) to its MediaScanFinishedListener, once per broadcast,
 * and that after unregister the same broadcast causes no call.
 */
package com.dorvira.alsongkpop.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorvira.alsongkpop.broadcastreceiver.listener.MediaScanFinishedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlsongMediaScanFinishedListenerTest {
	private int calls;

	@Test
	public void deliversTheScanFinishedActionUntilUnregistered() {
		Application app = RuntimeEnvironment.getApplication();
		AlsongMediaScanFinishedListener receiver = new AlsongMediaScanFinishedListener(app, new MediaScanFinishedListener() {
			public void onMediaScanFinished() {
				calls++;
			}
		});
		// setPackage limits the broadcast to the app's own package.
		Intent finished = new Intent("com.dorvira.alsongkpop.ALSONG_MEDIA_SCAN_FINISHED").setPackage(app.getPackageName());

		app.sendBroadcast(new Intent("com.dorvira.alsongkpop.ALSONG_MEDIA_SCAN_STARTED").setPackage(app.getPackageName()));
		app.sendBroadcast(finished);
		// Robolectric delivers broadcasts through the main looper, so the looper must be idled
		// before calls are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// The started broadcast, sent first, added no call; only the finished one counted.
		assertEquals(1, calls);

		// The finished broadcast is sent again after unregister; the count must stay at 1.
		receiver.unregister(app);
		app.sendBroadcast(finished);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls);
	}
}
