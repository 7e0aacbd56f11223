package com.dorvira.alsongkpop.ui.local;

import java.util.ArrayList;

final class UpdateSongListRunnable implements Runnable {
	private ArrayList loaded;
	final AbstractTabActivity activity;
	public UpdateSongListRunnable(AbstractTabActivity activityFwd,
			ArrayList loadedFwd) {
		activity = activityFwd;
		loaded = loadedFwd;
	}

	@Override
	public final void run() {
		if (activity.destroyed)
			return;
		// While refreshing, loaded is ignored and only the tabs and counts are refreshed.
		if (activity.refreshing) {
			activity.refreshTabs();
			
            activity.updateCounts();
		} else if (activity.adapter != null) {
			// songs is cleared and refilled in place rather than reassigned.
			activity.songs.clear();
			ArrayList items = loaded;
			activity.songs.addAll(items);
			
			activity.adapter.notifyDataSetChanged();
            activity.updateLabels();
            // 8 is View.GONE.
            activity.loadingView.setVisibility(8);
            activity.searching = false;
            
            activity.refreshTabs();
            
            activity.updateEmptyState();
		}
	}
}
