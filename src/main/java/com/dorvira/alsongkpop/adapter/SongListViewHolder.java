/*
 * Holds one song row's child views, which are looked up once when the row is inflated.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SongListViewHolder {
    ImageView playIcon;
    TextView firstLine;            //title
    TextView secondLine;
    ImageView tail;
}
