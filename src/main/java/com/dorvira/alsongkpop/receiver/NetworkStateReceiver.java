package com.dorvira.alsongkpop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.dorvira.alsongkpop.utils.AlsongUtils;

public class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AlsongUtils.getPreferences(context).getBoolean("useController", false)) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Announces Wi-Fi only when mobile data use is on (useController), Wi-Fi is enabled and
			// an IP address is assigned. An address of 0 means none has been assigned yet.
			if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED && wm.getConnectionInfo().getIpAddress() != 0) {
				Intent i = new Intent("com.dorvira.alsongkpop.ALSONG_WIFI_ENABLED_FROM_NOW");
				context.getApplicationContext().sendBroadcast(i);
			}
		}
	}
	
}
