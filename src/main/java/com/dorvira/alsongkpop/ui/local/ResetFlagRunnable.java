package com.dorvira.alsongkpop.ui.local;

final class ResetFlagRunnable implements Runnable {
	final AbstractTabActivity activity;
	ResetFlagRunnable(AbstractTabActivity activityFwd) {
		activity = activityFwd;
	}
	@Override
	public final void run() {
		// Clearing suppressClick lets LoadLocalSongsTask load songs again.
		activity.suppressClick = false;
	}
}
