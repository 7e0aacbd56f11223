/*
 * Orders objects as strings, ignoring case; a non-String argument throws ClassCastException.
 */
package com.dorvira.alsongkpop.service;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
	
	@Override
	public final int compare(Object o1, Object o2) {
		return ((String)o1).compareToIgnoreCase((String)o2);
	}

}
