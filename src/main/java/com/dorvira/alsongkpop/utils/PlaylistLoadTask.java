/*
 * Loads the next playlist page for a PagedListAdapter in three steps. onPreExecute runs on the UI
 * thread, checks the network and may cancel the load by clearing shouldLoad. doInBackground stores
 * owner.hasMore() in loadResult, and onPostExecute reports success or records the error. In every
 * case, touch is re-enabled and the adapter is refreshed at the end.
 */
package com.dorvira.alsongkpop.utils;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;

final class PlaylistLoadTask extends AsyncTask<Void, Void, Exception> {
	final PagedListAdapter				owner;	
	private SharedPreferences			prefs = null;
	/**
	 * Set only in onPreExecute; when false, both the background step and the result handling are
	 * skipped.
	 */
	boolean								shouldLoad = true;
	
	PlaylistLoadTask(PagedListAdapter adapter) { owner = adapter; }

	private Exception load() {
		if(!shouldLoad)
			return null;
		
		Exception occurred = null;
		try {
			owner.loadResult.set(owner.hasMore());
		} catch (Exception ex) {
			occurred = ex;
		}
		return occurred;
	}

	@Override	
	protected final Exception doInBackground(Void... nothing) {
		return load();
	}
	
	@Override
	protected final void onPostExecute(Exception result) {
		if( shouldLoad ) {
			if (result == null) {
				owner.onLoadSuccess();
			} else {
				owner.loadResult.set(PagedListAdapter.toErrorResult(result));
			}
		}
		
		prefs = null;
		owner.setTouchEnabled();
		owner.notifyDataSetChanged();
	}
	
	@Override
	protected final void onPreExecute() {
		Log.i("ALSONG", "start loading playlist");			
		super.onPreExecute();
		
		if( prefs == null ) {
			prefs = AlsongUtils.getPreferences( owner.context );
		}
		
		boolean wifiBT = NetworkState.isWifiOrBluetoothConnected(owner.context);
		
		// Blocked when mobile data is disallowed and neither Wi-Fi nor Bluetooth is connected; the
		// toast appears only while the adapter's flag is still unset.
		if( !AlsongUtils.isMobileDataAllowed( owner.context ) && !wifiBT ) {
			if( !owner.wifiToastShown ){
				Toast.makeText(owner.context, R.string.search_lyric_wifi_toast, Toast.LENGTH_SHORT).show();
				owner.setWifiToastShown();
			}
			
			shouldLoad = false;
		}
		else if( wifiBT || NetworkState.isMobileDataAvailable(owner.context) ) {
			shouldLoad = true;
		}
		else {
			if( !owner.threeGToastShown ) {
				Toast.makeText(owner.context, R.string.search_lyric_3g_toast, Toast.LENGTH_SHORT).show();
				owner.set3GToastShown();
			}
			
			shouldLoad = false;
		}
	}
}
