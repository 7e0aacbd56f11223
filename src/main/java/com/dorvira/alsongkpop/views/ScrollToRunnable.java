/*
 * Scrolls to scrollTarget right away when pendingScroll is set. Otherwise, when synced, it scrolls
 * once pendingTime is non-negative and no later than now; in every other case it does nothing.
 */
package com.dorvira.alsongkpop.views;

final class ScrollToRunnable implements Runnable {
    final AlsongScrollView scrollView;

    ScrollToRunnable(AlsongScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        if (scrollView.isSynced || scrollView.pendingScroll) {
            if (scrollView.pendingScroll || (scrollView.pendingTime >= 0 && scrollView.pendingTime <= System.currentTimeMillis())) {
                scrollView.scrollTo(0, scrollView.scrollTarget);
            }
        }
    }
}
