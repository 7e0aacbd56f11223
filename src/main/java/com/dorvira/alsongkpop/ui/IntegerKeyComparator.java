/*
 * Orders Pair entries by their Integer first element, ascending, by subtraction; keys 3 and 7
 * compare as -4, so 3 comes first.
 */
package com.dorvira.alsongkpop.ui;

import android.util.Pair;

import java.util.Comparator;

final class IntegerKeyComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Pair tableEntry1 = (Pair) o1;
        Pair tableEntry2 = (Pair) o2;

        return ((Integer) tableEntry1.first) - ((Integer) tableEntry2.first);
    }
}
