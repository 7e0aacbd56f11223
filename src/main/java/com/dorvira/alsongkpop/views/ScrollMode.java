/*
 * Holds int constants for two scroll modes, NORMAL and SEARCH_RESULT; values lists both.
 */
package com.dorvira.alsongkpop.views;

public final class ScrollMode {
	public static final int NORMAL = 1;
	public static final int SEARCH_RESULT = 2;
	private static final int[] values = {NORMAL, SEARCH_RESULT};

	protected ScrollMode() {
	}
}
