package com.dorvira.alsongkpop.ui.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.facebook.ads.NativeAd;
import com.facebook.ads.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdTimerTest {
	private final FacebookAdTimer ads = ((AlsongAndroid) RuntimeEnvironment.getApplication()).notifier;

	@Test
	public void theAppAsksForAnAdAtStartAndMarksOnlyTheCurrentOneLoaded() throws Exception {
		AndroidHost host = new AndroidHost();
		host.wifi(false);
		AlsongTabActivity shell = (AlsongTabActivity) host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> { });
		NativeAd first = ads.nativeAd;
		assertEquals("YOUR_PLACEMENT_ID", first.c);
		assertTrue(first.f);
		assertFalse(ads.adLoaded);

		// With no ad loaded, the shell going behind another window and coming back asks for none.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
		host.backTo(shell);
		host.settle(1200);
		assertSame(first, ads.nativeAd);

		first.d.a(new h());
		assertFalse(ads.adLoaded);
		first.d.a(first);
		assertTrue(ads.adLoaded);
		// The refresh the timer runs every three minutes asks for a new ad; a late answer for the
		// one replaced is dropped.
		new AdRefreshTask(ads).run();
		host.idle();
		assertNotSame(first, ads.nativeAd);
		assertFalse(ads.adLoaded);
		first.d.a(first);
		assertFalse(ads.adLoaded);
	}
}
