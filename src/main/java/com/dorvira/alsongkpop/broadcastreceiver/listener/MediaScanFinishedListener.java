/*
 * Callback that AlsongMediaScanFinishedListener calls when the media-scan-finished broadcast
 * arrives.
 */
package com.dorvira.alsongkpop.broadcastreceiver.listener;

public interface MediaScanFinishedListener {

	public void onMediaScanFinished();
}
