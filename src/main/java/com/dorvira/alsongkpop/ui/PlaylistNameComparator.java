/*
 * Orders PlaylistElement objects by name, ignoring case, so "jazz" comes before "Rock" although
 * uppercase letters sort first in a case-sensitive comparison.
 */
package com.dorvira.alsongkpop.ui;

import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.Comparator;

final class PlaylistNameComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        PlaylistElement musicElement1 = (PlaylistElement) o1;
        PlaylistElement musicElement2 = (PlaylistElement) o2;
        return musicElement1.name.compareToIgnoreCase(musicElement2.name);
    }
}
