/*
 * Click handler that turns on mobile-data use and swaps the no-3G panel for the loading panel. It
 * also resets synced and broadcasts ALSONG_WIFI_ENABLED_FROM_NOW through the application context,
 * so receivers learn of the change.
 */
package com.dorvira.alsongkpop.views;

import android.content.Intent;
import android.view.View;

import com.dorvira.alsongkpop.utils.AlsongUtils;

final class WifiEnableListener implements View.OnClickListener {
	final LyricViewer viewer;
	
	public WifiEnableListener(LyricViewer lyricViewer) {
		viewer = lyricViewer;
	}
	
	@Override
	public final void onClick(View v) {
		AlsongUtils.setMobileDataAllowed(viewer.getContext(), true);
		viewer.no3GLayout.setVisibility(View.GONE);
		viewer.loadingLayout.setVisibility(View.VISIBLE);
		viewer.synced = false;
			Intent i = new Intent("com.dorvira.alsongkpop.ALSONG_WIFI_ENABLED_FROM_NOW");
			viewer.context.getApplicationContext().sendBroadcast(i);
	}
}
