/*
 * Checks when the connectivity receiver broadcasts ALSONG_WIFI_ENABLED_FROM_NOW. wifiComesUp turns
 * Wi-Fi on, sets the connection's address and sends CONNECTIVITY_ACTION. wifiAnnouncements counts
 * every such broadcast sent so far. Nothing is announced until the key_network preference has been
 * tapped, and even then only once Wi-Fi has an address.
 */
package com.dorvira.alsongkpop.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorvira.alsongkpop.ui.setting.SettingFragment;
import com.dorvira.alsongkpop.ui.setting.SettingFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** How often the app has been told so far that Wi-Fi can be used from now. */
	private int wifiAnnouncements() {
		int count = 0;
		// Counts over all broadcasts since the app started, so the expected counts add up: 0, 0,
		// then 1.
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if ("com.dorvira.alsongkpop.ALSONG_WIFI_ENABLED_FROM_NOW".equals(intent.getAction()))
				count++;
		return count;
	}

	/** Wi-Fi connects, with an address when one is given, and Android tells the app its connectivity changed. */
	private void wifiComesUp(AndroidHost host, InetAddress address) throws Exception {
		host.wifi(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// A null address leaves the connection info with no address, which is the case the second
		// call tests.
		shadowOf(info).setInetAddress(address);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		host.receive(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void wifiComingUpIsAnnouncedWhileMobileDataUseIsOn() throws Exception {
		AndroidHost host = new AndroidHost();
		SettingFragment settings = SettingFragmentTest.openSettingsTab(host);
		wifiComesUp(host, InetAddress.getLoopbackAddress());
		assertEquals(0, wifiAnnouncements());

		// Taps the key_network preference, which the test name describes as turning mobile data
		// use on.
		SettingFragmentTest.tap(host, settings, "key_network");
		wifiComesUp(host, null); // no address assigned yet
		assertEquals(0, wifiAnnouncements());
		wifiComesUp(host, InetAddress.getLoopbackAddress());
		assertEquals(1, wifiAnnouncements());
	}
}
