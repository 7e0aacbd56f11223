package com.dorvira.alsongkpop.ui;

/**
 * States of the tab shell. MAIN to ROOT are the values of AlsongTabActivity.tabState, numbered from
 * 1 so that TabStateSwitchMap can index by state minus one. NORMAL, ACTION and BUGS are the values
 * of AlsongTabActivity.toolbarMode; NORMAL is also the plain tab state, MAIN.
 */
public final class TabState {
    public static final int MAIN = 1;
    public static final int SEARCH = 2;
    public static final int SELECTION = 3;
    public static final int NAVIGATING = 4;
    public static final int ROOT = 5;

    public static final int NORMAL = MAIN;
    public static final int ACTION = 2;
    public static final int BUGS = 3;

    private TabState() {}

    /**
     * The tab states, in order.
     */
    public static int[] values() {
        return new int[] { MAIN, SEARCH, SELECTION, NAVIGATING, ROOT };
    }
}
