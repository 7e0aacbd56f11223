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
		// While refreshing, loaded is ignored; only a pending reload is started and the side index
		// updated.
		if (activity.refreshing) {
			AbstractTabActivity.reloadIfPending(activity);
			
            activity.updateSideIndex();
		} else if (activity.listAdapter != null) {
			// elements is cleared and refilled in place rather than reassigned.
			activity.elements.clear();
			ArrayList items = loaded;
			activity.elements.addAll(items);
			
			activity.listAdapter.notifyDataSetChanged();
            activity.updateSideIndex();
            // 8 is View.GONE.
            activity.progressContainer.setVisibility(8);
            activity.loading = false;
            
            AbstractTabActivity.reloadIfPending(activity);
            
            activity.refreshView();
		}
	}
}
