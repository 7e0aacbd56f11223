/*
 * Read-only view of one timed lyric entry: its time, its texts, and a counted set of sub-texts,
 * each with first-line and highlight flags.
 */
package com.dorvira.alsongkpop.utils;

public abstract interface LyricLineSource {
    public abstract long getTime();

    public abstract String getText(int i);

    public abstract int getCount();

    public abstract String getSubText(int i);

    public abstract boolean isFirstLine(int i);

    public abstract boolean isHighlighted(int i);
}
