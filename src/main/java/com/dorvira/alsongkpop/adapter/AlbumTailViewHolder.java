/*
 * Holds a row's album art, two text lines, tail icon and noShowAgain text for reuse across binds.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.views.AlbumArtThumnailView;

final class AlbumTailViewHolder {
    AlbumArtThumnailView albumArt;
    TextView firstLine;
    TextView secondLine;
    ImageView tailIcon;
    TextView noShowAgain;
}
