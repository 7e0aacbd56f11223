package com.dorvira.alsongkpop.service;

final class StopPlayerRunnable implements Runnable {
    final AlsongServiceKpop service;

    StopPlayerRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // On a song change the overlay, if one exists, drops the previous song's lines.
        if(this.service.overlayView != null) {
            this.service.overlayView.clearLyrics();
        }

    }
}
