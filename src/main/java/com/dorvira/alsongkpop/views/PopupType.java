/*
 * Kinds of popup LinePopupManager can show; each one selects a popup view and its text.
 */
package com.dorvira.alsongkpop.views;

public enum PopupType {
    LOGIN,
    ERROR,
    NO_PAYMENT,
    HOLDBACK,
    PRORATE,
    FAIL_AUTH,
    CHECK_TIME
}
