/*
 * Holds the artist ad row's views; the adapter stores it in adView's tag and reuses it on every
 * bind.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.views.AlbumArtThumnailView;

final class ArtistAdViewHolder {
    AlbumArtThumnailView albumArt;
    TextView firstLine;
    TextView secondLine;
    ImageView tailIcon;
    TextView noShowAgain;
}
