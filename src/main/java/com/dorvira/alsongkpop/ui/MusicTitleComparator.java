/*
 * Orders Pair entries by the title of the MusicElement held as their second element, ignoring
 * case, so "abc" and "ABC" compare equal.
 */
package com.dorvira.alsongkpop.ui;

import android.util.Pair;

import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.Comparator;

final class MusicTitleComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Pair tableEntry1 = (Pair) o1;
        Pair tableEntry2 = (Pair) o2;
        return ((MusicElement) tableEntry1.second).title.compareToIgnoreCase(((MusicElement) tableEntry2.second).title);
    }
}
