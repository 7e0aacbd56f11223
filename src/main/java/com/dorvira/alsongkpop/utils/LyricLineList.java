/*
 * Holds one lyric entry: a time, a list of texts, and three parallel lists of sub-texts with their
 * first-line and highlight flags. addLine and addSubText each append to all three parallel lists,
 * keeping them the same length so any index below getCount is valid for each; texts grows
 * independently through addText.
 */
package com.dorvira.alsongkpop.utils;

import java.util.ArrayList;

final class LyricLineList implements LyricLineSource {
    long time;
    ArrayList texts = new ArrayList();
    ArrayList subTexts = new ArrayList();
    ArrayList firstLineFlags = new ArrayList();
    ArrayList highlightFlags = new ArrayList();

    public LyricLineList() {}

    @Override
    public final long getTime() {
        return time;
    }

    @Override
    public final String getText(int index) {
        return (String) texts.get(index);
    }

    public final void addText(String text) {
        texts.add(text);
    }

    public final void addLine(String subText, boolean isFirstLine,
                              boolean isHighlight) {
        subTexts.add(subText);
        firstLineFlags.add(Boolean.valueOf(isFirstLine));
        highlightFlags.add(Boolean.valueOf(isHighlight));
    }

    @Override
    public final int getCount() {
        // Counts sub-texts only; the texts list may hold a different number of entries.
        return subTexts.size();
    }

    @Override
    public final String getSubText(int index) {
        return (String) subTexts.get(index);
    }

    public final void addSubText(String subText) {
        subTexts.add(subText);
        // Both flags default to false for a plain sub-text.
        firstLineFlags.add(Boolean.valueOf(false));
        highlightFlags.add(Boolean.valueOf(false));
    }

    @Override
    public final boolean isFirstLine(int index) {
        // Unboxes the stored flag; an index outside the list throws IndexOutOfBoundsException.
        return ((Boolean) firstLineFlags.get(index)).booleanValue();
    }

    @Override
    public final boolean isHighlighted(int index) {
        return ((Boolean) highlightFlags.get(index)).booleanValue();
    }
}
