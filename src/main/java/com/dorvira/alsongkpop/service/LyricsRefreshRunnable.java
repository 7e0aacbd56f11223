/*
 * Rebuilds the notification for whatever element is current when the runnable runs, not when it
 * was posted.
 */
package com.dorvira.alsongkpop.service;

final class LyricsRefreshRunnable implements Runnable {
    final AlsongServiceKpop service;

    LyricsRefreshRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.updateNotification(this.service.getCurrentElement());
    }
}
