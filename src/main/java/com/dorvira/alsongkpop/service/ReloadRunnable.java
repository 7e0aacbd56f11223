/*
 * Moves the service to the neighboring song without the refresh preparation that RefreshRunnable
 * adds.
 */
package com.dorvira.alsongkpop.service;

final class ReloadRunnable implements Runnable {
    final AlsongServiceKpop service;

    ReloadRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.moveToNeighborSong();
    }
}
