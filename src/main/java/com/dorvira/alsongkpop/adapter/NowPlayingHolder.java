/*
 * Caches a now-playing row's views, including the play animation icon, in the row's tag after
 * inflation.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.TextView;

import com.dorvira.alsongkpop.views.AlbumArtThumnailView;
import com.dorvira.alsongkpop.views.PlayAnimationView;

final class NowPlayingHolder {
    AlbumArtThumnailView albumArt;
    PlayAnimationView playIcon;
    TextView firstLine;
    TextView secondLine;
}
