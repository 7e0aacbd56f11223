/*
 * Handles a choice in a playlist row's popup menu. Play and add-to-playlist choose a
 * SongsLoadedCallback and start a PlaylistSongsLoadTask for the row. That callback acts once the
 * songs are loaded. Rename and delete open activity dialogs directly. checkBugsNetwork is the
 * network gate PlayPlaylistCallback applies before streaming.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.wrapper.PlaylistElement;

final class PlaylistMenuItemClickListener implements AdapterView.OnItemClickListener {
	final Playlist_Local_FirstActivity activity;
	private int position;
	/**
	 * Package-visible so the callbacks can read its count through parent.
	 */
	PlaylistElement element;

	public PlaylistMenuItemClickListener(Playlist_Local_FirstActivity activity, int position,
			PlaylistElement element) {
		this.activity = activity;
		this.position = position;
		this.element = element;
	}

	/**
	 * Shows a toast and returns false when there is no usable network. Without mobile data allowed
	 * in the settings, Wi-Fi or Bluetooth is needed.
	 */
	static boolean checkBugsNetwork(PlaylistMenuItemClickListener lis) {

		boolean isNetworkOn = NetworkState.isWifiOrBluetoothConnected(lis.activity);
		boolean isSuccess = true;

		// With mobile data disallowed in settings, only Wi-Fi or Bluetooth counts.
		if (!AlsongUtils.isMobileDataAllowed(lis.activity) && !isNetworkOn) {
			Toast.makeText(lis.activity,
					lis.activity.getString(R.string.toast_want_bugs_network_on), Toast.LENGTH_LONG)
					.show();

			isSuccess = false;
		} else if (!isNetworkOn && !NetworkState.isMobileDataAvailable(lis.activity)) {
			// Mobile data is allowed here, but neither it nor Wi-Fi or Bluetooth is available.
			Toast.makeText(lis.activity,
					lis.activity.getString(R.string.toast_want_bugs_network_on), Toast.LENGTH_LONG)
					.show();

			isSuccess = false;
		}

		return isSuccess;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
		// which: 0: Play selected playlist
		// 1: Add to playlist (first three playlists only)
		// 2: Delete
		AlsongAndroid app = (AlsongAndroid) activity.getApplicationContext();

		SongsLoadedCallback cb = null;

		switch (which) {
			case 0: {
				cb = new PlayPlaylistCallback(this, app);
				break;
			}
			case 1: {
				// From position 3 on, option 1 opens the rename dialog instead and no songs load;
				// for example, position 5 renames.
				if (position < 3) {
					cb = new AddToPlaylistCallback(this, app);
				} else {
					activity.showRenameDialog(element);
				}
				break;
			}
			case 2: {
				activity.showDeleteDialog(position, element);
				break;
			}
			default: {
				break;
			}
		}

		// cb stays null for rename, delete and unknown choices, so no load task starts for them.
		if (cb != null) {
			new PlaylistSongsLoadTask(activity, cb).execute(element);
		}

	}

}
