/*
 * Listens for one broadcast action on behalf of a lyric overlay. The constructor registers the
 * receiver with the given service for that action, and each matching broadcast calls unlock() on
 * the overlay passed last.
 */
package com.dorvira.alsongkpop.views;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class OverlayUnlockReceiver extends BroadcastReceiver
{
	protected Service service;
	
	protected OverlayView overlay;
	
	final OverlayView overlayView;

	public OverlayUnlockReceiver(OverlayView overlayView, Service service, String action, OverlayView overlay)
	{
		super();
		this.overlayView = overlayView;
		this.service = service;
		this.overlay = overlay;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		// Registering here means that constructing an instance is enough to start receiving the
		// action.
		service.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		overlay.unlock();
	}
}
