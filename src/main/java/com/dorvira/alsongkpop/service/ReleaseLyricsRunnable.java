/*
 * Tears down lyric display and loading: it closes the overlay and cancels the loader for the
 * controller's current element.
 */
package com.dorvira.alsongkpop.service;

import com.dorvira.alsongkpop.lyrics.LoadState;
import com.dorvira.alsongkpop.lyrics.PlaybackController;
import com.dorvira.alsongkpop.utils.LyricsManager;

final class ReleaseLyricsRunnable implements Runnable {
    final AlsongServiceKpop service;

    ReleaseLyricsRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.closeOverlay();
        PlaybackController controller = AlsongServiceKpop.getPlaybackController(this.service);
        // The element is cleared after cancelling, and the state is set to IDLE even when there
        // was no element.
        if(controller.currentElement != null) {
            LyricsManager.cancelLyricLoader(controller.currentElement);
            controller.currentElement = null;
        }
        controller.state = LoadState.IDLE;
    }
}
