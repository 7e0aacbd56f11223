/*
 * Holds an album row's art, two text lines and tail icon so getView can skip repeated lookups.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.views.AlbumArtThumnailView;

final class AlbumViewHolder {
    AlbumArtThumnailView albumArt;
    TextView firstLine;
    TextView secondLine;
    ImageView tailIcon;
}
