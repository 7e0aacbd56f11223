/*
 * Runnable bound to the service whose run returns at once without touching the service.
 */
package com.dorvira.alsongkpop.service;

final class EmptyRunnable implements Runnable {
    final AlsongServiceKpop service;

    EmptyRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
    }
}
