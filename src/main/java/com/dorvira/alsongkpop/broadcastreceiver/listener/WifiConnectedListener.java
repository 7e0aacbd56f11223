package com.dorvira.alsongkpop.broadcastreceiver.listener;

public interface WifiConnectedListener {

	/**
	 * Called for every Wi-Fi-enabled broadcast until the receiver is unregistered.
	 */
	public void onWifiConnected();
}
