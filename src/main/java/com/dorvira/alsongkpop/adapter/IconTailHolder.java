/*
 * View cache for a row with an icon, a tail and two text lines.
 */
package com.dorvira.alsongkpop.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class IconTailHolder {
    ImageView icon;
    ImageView tail;
    TextView firstLine;
    TextView secondLine;
}
