/*
 * Tells a listener each time the app's wifi-enabled broadcast arrives. The receiver registers in
 * its constructor. unregister removes it from the given context and clears the listener so that
 * later broadcasts do nothing.
 */
package com.dorvira.alsongkpop.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dorvira.alsongkpop.broadcastreceiver.listener.WifiConnectedListener;

public class AlsongWifiConnectedListener extends BroadcastReceiver {

	WifiConnectedListener listener = null;

	public AlsongWifiConnectedListener(Context context , WifiConnectedListener listener ) {

		this.listener = listener;
		// register broadcast receiver
		IntentFilter intentFilter = new IntentFilter("com.dorvira.alsongkpop.ALSONG_WIFI_ENABLED_FROM_NOW");
		// On Android 13 and later, the receiver is registered as not exported, so only the app and
		// the system can reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, intentFilter);
		}
	}

	public final void unregister(Context context) {

		// unregister wifi listener
		context.unregisterReceiver(this);
		// Without a listener, onReceive returns immediately.
		listener = null;
	}

	@Override
	public void onReceive(Context aContext, Intent aIntent) {

		if (listener != null) {
			listener.onWifiConnected();
		}
	}
}
