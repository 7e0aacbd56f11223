package com.dorvira.alsongkpop.ui.bugs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver;

/**
 * Looks the movie up again when the Bugs login changes, because the login decides whether an
 * adult movie may play. It registers itself when built; release unregisters it.
 */
final class MovieInfoTask extends BugsInfoChangeReceiver {
	final BugsMusicVideoActivity activity;

	MovieInfoTask(BugsMusicVideoActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A lookup still running already sees the new login.
		if (activity.loadTask == null || activity.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			activity.loadTask = new MovieInfoLoadTask(activity);
			activity.loadTask.execute(activity.movieId);
		}
	}

	final void release() {
		unregister();
	}
}
