/*
 * Integer constants for the category LinePopupManager uses to choose between music and movie texts
 * and login settings.
 */
package com.dorvira.alsongkpop.views;

public final class PopupCategory {
    public static final int MUSIC = 1;
    public static final int MOVIE = 2;

    private static final int[] VALUES = {
            MUSIC,
            MOVIE
    };

    protected PopupCategory() {
        super();
    }
}
