/*
 * Prepares the service for a refresh and then moves to the neighboring song; prepareRefresh runs
 * first.
 */
package com.dorvira.alsongkpop.service;

final class RefreshRunnable implements Runnable {
    final AlsongServiceKpop service;

    RefreshRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        AlsongServiceKpop.prepareRefresh(this.service);
        this.service.moveToNeighborSong();
    }
}
