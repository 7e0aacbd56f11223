/*
 * Plays a loaded album, starting from its first element, with the whole loaded list as the play
 * list, then logs a play event through the application.
 */
package com.dorvira.alsongkpop.ui.local;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class AlbumPlayCallback implements ListResultCallback {
	final AlbumPopupMenuListener parent;
	final AlsongAndroid app;
	AlbumPlayCallback(AlbumPopupMenuListener parentFwd, AlsongAndroid appFwd) {
		parent = parentFwd;
		app = appFwd;
	}
	
	@Override
	public final void onResult(ArrayList list) {
		parent.albumActivity.playTrack((MusicElement) list.get(0), list);
		app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_MyMusic", "PopupMenu_Play");
	}
}
