/*
 * Runs a database query off the UI thread and delivers the filled list to a callback. Subclasses
 * supply only queryMusic. The progress container is shown before the query starts, and hidden once
 * the list returns.
 */
package com.dorvira.alsongkpop.ui.local;

import android.os.AsyncTask;

import com.dorvira.alsongkpop.library.MusicDatabase;

import java.util.ArrayList;

abstract class LoadSongsWithCallbackTask extends AsyncTask {
	private ListResultCallback callback;
	final AbstractTabActivity activity;
	public LoadSongsWithCallbackTask(AbstractTabActivity activityFwd,
			ListResultCallback callbackFwd) {
		super();
		activity = activityFwd;
		callback = callbackFwd;
	}
	protected abstract void queryMusic(MusicDatabase db, ArrayList list);
	
	@Override
	protected Object doInBackground(Object[] params) {
		MusicDatabase db = MusicDatabase.getInstance(activity);
		ArrayList list = new ArrayList();
		queryMusic(db, list);
		return list;
	}

	@Override
	protected void onPostExecute(Object result) {
		ArrayList list = (ArrayList) result;
		super.onPostExecute(list);
		// If the activity was destroyed meanwhile, the progress view is left as it is and the
		// callback never runs.
		if (activity.destroyed)
			return;
		activity.progressContainer.setVisibility(8);
		// A null callback is allowed; the task then only toggles the progress view.
		if (callback != null)
			callback.onResult(list);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressContainer.setVisibility(0);
	}
}
