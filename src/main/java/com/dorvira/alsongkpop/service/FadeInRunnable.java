/*
 * Raises playback volume in steps of 0.1 per run until it reaches full volume.
 */
package com.dorvira.alsongkpop.service;

final class FadeInRunnable implements Runnable {
    final AlsongServiceKpop service;

    // 페이드 인
    FadeInRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // For example, 0.5 becomes 0.6, which is applied, and the service's playCheckRunnable is
        // posted again 10 ms later. At 1.0 or above, the volume is clamped to exactly 1.0 and
        // further posts are removed.
        this.service.fadeVolume += 0.1F;
        if(this.service.fadeVolume < 1.0F) {
            this.service.setVolume(this.service.fadeVolume);
            this.service.handler.postDelayed(this.service.playCheckRunnable, 10L);
        } else {
            this.service.handler.removeCallbacks(this.service.playCheckRunnable);
            this.service.fadeVolume = 1.0F;
            this.service.setVolume(this.service.fadeVolume);
        }

    }
}
