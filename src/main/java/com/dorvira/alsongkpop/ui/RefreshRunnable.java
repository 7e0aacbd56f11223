/*
 * Hides the shared one-time tooltip each time it runs and does nothing else.
 */
package com.dorvira.alsongkpop.ui;

final class RefreshRunnable implements Runnable {
    final AlsongTabActivity activity;
    RefreshRunnable(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        OnceTooltip.getInstance().hide();
    }
}
