package com.dorvira.alsongkpop.ui.local;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.wrapper.MusicElement;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final TabAlbumGridViewActivity activity;
	AlbumItemClickListener(TabAlbumGridViewActivity activityFwd) {
		activity = activityFwd;	
	}

	@Override
    public final void onItemClick(AdapterView adapter, View view,
    		int position, long id) {
        // The intent and startActivity go through the parent, so this activity must be hosted in
        // an AbstractNavigateGroup or the cast fails.
        Intent intent = new Intent((AbstractNavigateGroup) activity.getParent(),
                TabAlbumSecondFlexibleSpaceActivity.class);
        // The grid hands on positions with its header rows already taken off, so they index the
        // albums themselves, as in the long press.
        MusicElement albumElement = (MusicElement) activity.elements.get(position);
        // A null item opens nothing.
        if (albumElement != null) {
            intent.putExtra("value", albumElement.album);
            intent.putExtra("artist", albumElement.artist);
            // The display text: playOrder, the album's track count, 12 gives "12 " followed by
            // the localized suffix.
            intent.putExtra("howmany", albumElement.playOrder + " " + activity.getString(R.string.list_count_in_album));
            intent.putExtra("year", albumElement.year);
            intent.putExtra("albumart", albumElement.imageUrl);
            intent.setAction("album_action");
            ((AbstractNavigateGroup) activity.getParent()).startActivity(intent);
        }
    }
}
