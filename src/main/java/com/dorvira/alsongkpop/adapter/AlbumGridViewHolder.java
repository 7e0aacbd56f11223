/*
 * Caches one grid cell's child views, so getView skips repeated findViewById lookups.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AlbumGridViewHolder {
    ImageView albumArt;
    TextView firstLine;
    TextView secondLine;
    ImageView tail;
}
