package com.dorvira.alsongkpop.views;

/**
 * Holds only int constants. The class is final and its constructor is not public.
 */
public final class ScrollMode {
	public static final int modeOne = 1;
	public static final int modeTwo = 2;
	private static final int[] values = {modeOne, modeTwo};

	protected ScrollMode() {
	}
}
