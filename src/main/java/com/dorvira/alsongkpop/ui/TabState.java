package com.dorvira.alsongkpop.ui;

/**
 * States of the tab shell, the values of AlsongTabActivity.toolbarMode, numbered from 1 so that
 * TabStateSwitchMap can index by state minus one. MAIN (NORMAL) shows the drawer indicator, SEARCH
 * (ACTION) is the search on tab 0, SELECTION (BUGS) shows the back arrow of the Bugs tab.
 * BugsWebActivity names the Bugs tab's two states NAVIGATING (its page has no history, so the
 * drawer indicator shows) and ROOT (its page has history, so the back arrow shows).
 */
public final class TabState {
    public static final int MAIN = 1;
    public static final int SEARCH = 2;
    public static final int SELECTION = 3;

    public static final int NORMAL = MAIN;
    public static final int ACTION = SEARCH;
    public static final int BUGS = SELECTION;

    public static final int NAVIGATING = MAIN;
    public static final int ROOT = SELECTION;

    private TabState() {}

    /**
     * The tab states, in order.
     */
    public static int[] values() {
        return new int[] { MAIN, SEARCH, SELECTION };
    }
}
