/*
 * Caches a playlist row's icon, tail and two text views.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PlaylistHolder {
    ImageView icon;
    ImageView tail;
    TextView firstLine;
    TextView secondLine;
}
