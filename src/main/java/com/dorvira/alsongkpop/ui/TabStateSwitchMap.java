package com.dorvira.alsongkpop.ui;

// Maps each tab state to the case number used by TabActionClickListener.
final class TabStateSwitchMap {
    /**
     * Indexed by tab state minus one. States with no entry stay 0, which matches no case.
     */
    static final int[] map = new int[TabState.values().length];

    static {
        try {
            map[TabState.SEARCH - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[TabState.SELECTION - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[TabState.MAIN - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
