/*
 * Holds one album list row's child views, so rebinding skips findViewById.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AlbumListViewHolder {
    ImageView albumArt;
    TextView firstLine;            //album
    TextView secondLine ;        //artist
    ImageView tail;
}
