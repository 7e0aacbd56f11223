/*
 * Caches one album tail row's views, so getView looks them up once at inflation and reuses them
 * after that.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.views.AlbumArtThumnailView;

final class AlbumTailHolder {
    AlbumArtThumnailView albumArt;
    ImageView tail;
    TextView firstLine;
    TextView secondLine;
}
