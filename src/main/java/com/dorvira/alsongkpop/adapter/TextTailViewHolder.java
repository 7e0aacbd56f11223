/*
 * Holds a text row's title, optional subtitle and tail icon.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TextTailViewHolder {
    TextView title;
    TextView subtitle;
    ImageView tailIcon;
}
