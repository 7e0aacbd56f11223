/*
 * Sleeps for delayMillis on whatever thread runs it, then sends an empty message with what 0 to
 * the owner's uiHandler. An interrupt during the sleep drops the message.
 */
package com.dorvira.alsongkpop.views;

final class DelayedHideRunnable implements Runnable {
    final OverlayView owner;
    final long delayMillis;

    DelayedHideRunnable(OverlayView owner, long delayMillis) {
        this.owner = owner;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(delayMillis);
            owner.uiHandler.sendEmptyMessage(0);
        } catch (InterruptedException ignored) {
        }
    }
}
