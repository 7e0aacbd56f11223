/*
 * Callback that AlsongMediaScanStartedListener calls when the media-scan-started broadcast
 * arrives.
 */
package com.dorvira.alsongkpop.broadcastreceiver.listener;

public interface MediaScanStartedListener {

	public void onMediaScanStarted();
}
