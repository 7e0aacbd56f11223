/*
 * Notified by LinePopupManager, with the PopupType involved, when it hides a popup.
 */
package com.dorvira.alsongkpop.views;

public interface LinePopupListener {
    void onPopupShown(PopupType type);
    void onPopupDismissed(PopupType type);
}
