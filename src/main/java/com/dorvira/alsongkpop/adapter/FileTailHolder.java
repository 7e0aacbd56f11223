/*
 * Caches a song row's views for FileNameTailAdapter; header rows don't use it.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.views.AlbumArtThumnailView;

final class FileTailHolder {
    AlbumArtThumnailView albumArt;
    ImageView tail;
    TextView firstLine;
    TextView secondLine;
}
