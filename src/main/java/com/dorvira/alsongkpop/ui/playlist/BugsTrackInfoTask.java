/*
 * Looks up a song's album and artist ids on a worker thread through BugsApiClient, showing the
 * activity's loadingView meanwhile, then opens the song info screen. The MusicElement passed in is
 * filled in place and returned. On a null result the toast depends on network state: with a
 * connection the request is reported as failed, without one the network is reported blocked.
 */
package com.dorvira.alsongkpop.ui.playlist;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.NetworkState;
import com.dorvira.alsongkpop.utils.bugs.BugsApiClient;
import com.dorvira.alsongkpop.utils.bugs.json.BugsTrackInfo;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class BugsTrackInfoTask extends AsyncTask<MusicElement, Void, MusicElement> {
	private final Playlist_Local_SecondActivity activity;

	BugsTrackInfoTask(Playlist_Local_SecondActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected MusicElement doInBackground(MusicElement... params) {
		// Only the first parameter is used; its songId is the lookup key.
		MusicElement target = params[0];
		String id = target.songId;
		BugsApiClient client = new BugsApiClient();

		MusicElement resultElement = null;

		// A null trackinfo or a null result leaves resultElement null, which onPostExecute treats
		// as failure.
		BugsTrackInfo trackinfo = client.getTrackInfo(id);
		if (trackinfo != null) {
			BugsTrackInfo.Result result = trackinfo.getResult();
			if (result != null) {
				target.albumId = result.getAlbum_id();
				target.artistId = result.getArtist_id();

				resultElement = target;
			}
		}

		return resultElement;
	}

	@Override
	protected void onPostExecute(MusicElement result) {
		// The spinner is hidden before the paused check, so it never stays visible after a pause.
		activity.loadingView.setVisibility(View.GONE);

		// A paused activity gets neither the info screen nor a toast.
		if (activity.paused) {
			return;
		}

		if (result != null) {
			AlsongUtils.showSongInfo(activity, result);
		} else if (NetworkState.isMobileDataAvailable(activity)
				|| NetworkState.isWifiOrBluetoothConnected(activity)) {
			Toast.makeText(activity, R.string.loading_network_fail_text, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.loading_network_block_text, Toast.LENGTH_SHORT)
					.show();
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.loadingView.setVisibility(View.VISIBLE);

	}
}
