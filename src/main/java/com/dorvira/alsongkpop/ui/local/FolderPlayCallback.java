/*
 * Starts playback of a folder's loaded tracks from the first one, then records a play event for
 * the popup menu.
 */
package com.dorvira.alsongkpop.ui.local;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.ArrayList;

final class FolderPlayCallback implements ListResultCallback {
    final FolderSongMenuListener parent;
	final AlsongAndroid app;

    FolderPlayCallback(FolderSongMenuListener parent, AlsongAndroid app) {
        this.parent = parent;
		this.app = app;
    }

    @Override
    public final void onResult(ArrayList list) {
        // Expects a non-empty list; list.get(0) throws IndexOutOfBoundsException when the folder
        // yields no tracks.
        parent.activity6.playTrack((MusicElement)list.get(0), list);
        app.sendEventWithLabel("PlayActivity_Root", "PlayActivity_Root_MyMusic", "PopupMenu_Play");
    }
}
