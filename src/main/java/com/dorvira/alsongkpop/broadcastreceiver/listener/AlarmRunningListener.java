package com.dorvira.alsongkpop.broadcastreceiver.listener;

/**
 * interface to listen while alarm is running
 *
 */
public interface AlarmRunningListener {
	
	/**
	 * AlsongAlarmReceiver calls this on the main thread for each alarm-running broadcast.
	 */
	public void onAlarmRunning();
}
