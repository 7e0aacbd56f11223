/*
 * Toggles play and pause, then resets the last key time, in that order.
 */
package com.dorvira.alsongkpop.service;

final class ShutdownRunnable implements Runnable {
    final AlsongServiceKpop service;

    ShutdownRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.togglePlayPause();
        AlsongServiceKpop.resetLastKeyTime(this.service);
    }
}
