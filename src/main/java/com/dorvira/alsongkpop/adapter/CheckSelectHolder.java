/*
 * Row view cache for CheckSelectAdapter, kept as the inflated row's tag.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.TextView;

import com.dorvira.alsongkpop.views.AlbumArtThumnailView;

final class CheckSelectHolder {
    AlbumArtThumnailView albumArt;
    TextView firstLine;
    TextView secondLine;
}
