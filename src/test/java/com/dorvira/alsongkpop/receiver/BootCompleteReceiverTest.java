/*
 * Delivers ACTION_BOOT_COMPLETED through the host and checks that the next service start the app
 * asks for is AlsongServiceKpop.
 */
package com.dorvira.alsongkpop.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorvira.alsongkpop.service.AlsongServiceKpop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {
	@Test
	public void whenTheDeviceHasBootedThePlaybackServiceIsStarted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AndroidHost host = new AndroidHost();
		// Drains every start that is already queued, so the read after the broadcast sees only the
		// one the receiver made.
		while (shadowOf(app).getNextStartedService() != null)
			; // the one the app starts when its process starts
		host.receive(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(AlsongServiceKpop.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
