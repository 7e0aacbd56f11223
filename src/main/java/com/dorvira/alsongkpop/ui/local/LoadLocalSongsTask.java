package com.dorvira.alsongkpop.ui.local;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LoadLocalSongsTask extends AsyncTask {
	final AbstractTabActivity activity;
	WeakReference activityRef;
	public LoadLocalSongsTask(AbstractTabActivity activityFwd, AbstractTabActivity activityRefFwd) {
		activity = activityFwd;
		activityRef = new WeakReference(activityRefFwd);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Nothing is loaded once the referenced activity has been collected.
		if (activityRef == null || activityRef.get() == null)
			return null;
		AbstractTabActivity loader = (AbstractTabActivity) activityRef.get();
		// A refreshing or suppressed activity skips the load; ResetFlagRunnable clears suppressClick.
		if (loader.refreshing || loader.suppressClick)
			return null;
		
		final ArrayList loaded = loader.getItems();
		// getItems runs on the background thread, and the result is applied on the UI thread.
		loader.runOnUiThread(new UpdateSongListRunnable(activity, loaded));
		return null;
	}
}
