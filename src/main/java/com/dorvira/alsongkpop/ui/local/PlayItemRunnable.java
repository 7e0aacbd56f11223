/*
 * Plays the element at a stored position in the activity's element list, with the whole list as
 * the play order. A touch event is logged only after playback starts.
 */
package com.dorvira.alsongkpop.ui.local;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class PlayItemRunnable implements Runnable {
	final AbstractTabActivity activity;
	private int position;
    private boolean shuffled;
    
    public PlayItemRunnable(AbstractTabActivity activityFwd,
    		int positionFwd) {
    	activity = activityFwd;
        position = positionFwd;
        // Nothing in this class sets shuffled to true, so playTrackFrom always receives false.
        shuffled = false;
    }

	@Override
	public final void run() {
		// A destroyed activity, or a position the list no longer reaches because it shrank after
		// the tap, plays nothing.
		if (activity.destroyed || position >= activity.elements.size())
			return;
		// A negative position plays nothing and logs no event.
		if ((!activity.elements.isEmpty()) && position >= 0) {
			MusicElement el = (MusicElement) activity.elements.get(position);
			activity.playTrackFrom(el, activity.elements, shuffled);
			
			AlsongAndroid app = (AlsongAndroid) activity.getApplicationContext();
			app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_MyMusic", "LocalMusicFile_Touch");
		}
	}
}
