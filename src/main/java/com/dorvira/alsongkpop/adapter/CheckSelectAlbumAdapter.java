/*
 * Keeps all of CheckSelectAdapter's binding but inflates the drag-zone variant of the row layout.
 */
package com.dorvira.alsongkpop.adapter;

import android.content.Context;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.List;

public final class CheckSelectAlbumAdapter extends CheckSelectAdapter {

    public CheckSelectAlbumAdapter(Context context, List<MusicElement> playlist) {
        super(context, playlist);
        loadResources();
    }

    /**
     * The parent's getView casts this layout's root, so it must still be a
     * CheckSelectRelativeLayout.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.listitem_checkselect_album_2linetext_vertical_dragzone;
    }
}
