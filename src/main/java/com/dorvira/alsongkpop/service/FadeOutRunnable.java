/*
 * Lowers the volume 0.2 per run and pauses the player once the volume is near silence.
 */
package com.dorvira.alsongkpop.service;

final class FadeOutRunnable implements Runnable {
    final AlsongServiceKpop service;

    // 페이드 아웃 .
    FadeOutRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Starting from 1.0, the runs give 0.8, 0.6, 0.4 and 0.2, and the fifth run drops to about
        // zero, which ends the fade.
        this.service.fadeVolume -= 0.2F;
        if(this.service.fadeVolume > 0.01F) {
            this.service.setVolume(this.service.fadeVolume);
            this.service.handler.postDelayed(this.service.updateRunnable, 10L);
        } else {
            // The pause path releases the wake lock, marks the service paused and broadcasts it.
            // It restores full volume before pausing, so the player is left at 1.0.
            this.service.releaseWakeLock();
            this.service.paused = true;
            this.service.broadcastPlayState(true); // fadeout 을 되고 나서
            this.service.handler.removeCallbacks(this.service.updateRunnable);
            this.service.fadeVolume = 1.0F;
            this.service.setVolume(this.service.fadeVolume);
            this.service.player.pause();
        }

    }
}
