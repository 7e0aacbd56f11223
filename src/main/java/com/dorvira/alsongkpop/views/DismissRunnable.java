/*
 * Deferred task that LinePopupManager posts with a ten-second delay from showWithMessage; when it
 * runs, it calls dismiss with ERROR.
 */
package com.dorvira.alsongkpop.views;

final class DismissRunnable implements Runnable {
    final LinePopupManager manager;

    DismissRunnable(LinePopupManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.dismiss(PopupType.ERROR);
    }
}
