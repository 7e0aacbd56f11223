/*
 * Orders PlaylistElement objects by their integer version, ascending, by subtraction; versions 5
 * and 2 give 3, so 2 comes first.
 */
package com.dorvira.alsongkpop.ui;

import com.dorvira.alsongkpop.wrapper.PlaylistElement;

import java.util.Comparator;

final class PlaylistDateComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        PlaylistElement playlistElement1 = (PlaylistElement) o1;
        PlaylistElement playlistElement2 = (PlaylistElement) o2;
        return playlistElement1.version - playlistElement2.version;
    }
}
