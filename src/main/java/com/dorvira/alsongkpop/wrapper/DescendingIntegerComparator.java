/*
 * Orders Integers largest first by returning the second minus the first, so a PriorityQueue built
 * with it polls its maximum.
 */
package com.dorvira.alsongkpop.wrapper;

import java.util.Comparator;

final class DescendingIntegerComparator implements Comparator {
	final MusicElement	owner;

	DescendingIntegerComparator(MusicElement musicelement) {
		owner = musicelement;
	}

	public final int compare(Object obj, Object obj1) {
		Integer i = (Integer) obj;
		Integer j = (Integer) obj1;
		return j.intValue() - i.intValue();
	}
}
