/*
 * Shows the lyrics overlay when the service decides it is needed.
 */
package com.dorvira.alsongkpop.service;

final class UpdateRunnable implements Runnable {
    final AlsongServiceKpop service;

    UpdateRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.showOverlayIfNeeded();
    }
}
