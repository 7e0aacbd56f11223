/*
 * Row view cache for DragZoneAdapter, kept as the inflated row's tag.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.TextView;

import com.dorvira.alsongkpop.views.AlbumArtThumnailView;

final class DragZoneHolder {
    AlbumArtThumnailView albumArt;
    TextView firstLine;
    TextView secondLine;
}
