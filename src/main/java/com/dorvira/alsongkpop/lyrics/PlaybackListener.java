/*
 * Carries LyricsManager loader events into a PlaybackController. Each event first sets the
 * controller's state, then notifies primary callbacks unless paused, and secondary callbacks
 * either way. The error and both result handlers act only while the event's element is still the
 * controller's currentElement, compared by reference, so a replaced element's late results are
 * dropped. onStart and onProgress act without that check. Lyrics, message and error code are
 * stored after the callbacks run, so a callback reading the controller during the event sees the
 * values from before it.
 */
package com.dorvira.alsongkpop.lyrics;

import com.dorvira.alsongkpop.utils.LyricsListener;
import com.dorvira.alsongkpop.wrapper.MusicElement;

import java.util.Iterator;
import java.util.List;

final class PlaybackListener implements LyricsListener {
    final PlaybackController controller;

    PlaybackListener(PlaybackController playbackController) {
        super();
        this.controller = playbackController;
    }

    /**
     * Moves the controller to STOPPED and reports onStopped to the callbacks.
     */
    @Override
    public final void onProgress() {
        this.controller.state = LoadState.STOPPED;
        PlaybackController controller = this.controller;
        if(!controller.paused) {
            Iterator<PlaybackCallback> iterator = controller.callbacks.iterator();
            while(iterator.hasNext()) {
                iterator.next().onStopped();
            }
        }

        if(controller.secondaryCallbacks != null) {
            Iterator<PlaybackCallback> secondaryIterator = controller.secondaryCallbacks.iterator();
            while(secondaryIterator.hasNext()) {
                secondaryIterator.next().onStopped();
            }
        }
    }

    @Override
    public final void onError(MusicElement element, int errorCode) {
        // The identity check drops events from a loader whose element has since been replaced.
        if(this.controller.currentElement == element) {
            this.controller.state = LoadState.FAILED;
            PlaybackController controller = this.controller;
            if(!controller.paused) {
                Iterator<PlaybackCallback> iterator = controller.callbacks.iterator();
                while(iterator.hasNext()) {
                    iterator.next().onError(element, null, errorCode);
                }
            }

            if(controller.secondaryCallbacks != null) {
                Iterator<PlaybackCallback> secondaryIterator = controller.secondaryCallbacks.iterator();
                while(secondaryIterator.hasNext()) {
                    secondaryIterator.next().onError(element, null, errorCode);
                }
            }

            this.controller.lyrics = null;
            this.controller.errorMessage = null;
            this.controller.errorCode = errorCode;
        }
    }

    @Override
    public final void onResult(MusicElement element, String errorMessage, int errorCode) {
        if(this.controller.currentElement == element) {
            this.controller.state = LoadState.ERROR;
            PlaybackController controller = this.controller;
            if(!controller.paused) {
                Iterator<PlaybackCallback> iterator = controller.callbacks.iterator();
                while(iterator.hasNext()) {
                    iterator.next().onError(element, errorMessage, errorCode);
                }
            }

            if(controller.secondaryCallbacks != null) {
                Iterator<PlaybackCallback> secondaryIterator = controller.secondaryCallbacks.iterator();
                while(secondaryIterator.hasNext()) {
                    secondaryIterator.next().onError(element, errorMessage, errorCode);
                }
            }

            this.controller.lyrics = null;
            this.controller.errorMessage = errorMessage;
            this.controller.errorCode = errorCode;
        }
    }

    @Override
    public final void onResult(MusicElement element, List lyrics, int errorCode) {
        if(this.controller.currentElement == element) {
            this.controller.state = LoadState.LOADED;
            PlaybackController controller = this.controller;
            if(!controller.paused) {
                Iterator<PlaybackCallback> iterator = controller.callbacks.iterator();
                while(iterator.hasNext()) {
                    iterator.next().onLyrics(element, lyrics);
                }
            }

            if(controller.secondaryCallbacks != null) {
                Iterator<PlaybackCallback> secondaryIterator = controller.secondaryCallbacks.iterator();
                while(secondaryIterator.hasNext()) {
                    secondaryIterator.next().onLyrics(element, lyrics);
                }
            }

            // Written only after every callback ran, so controller.lyrics read inside onLyrics
            // still holds the previous value.
            this.controller.lyrics = lyrics;
            this.controller.errorMessage = null;
            this.controller.errorCode = errorCode;
        }
    }

    @Override
    public final void onStart() {
        this.controller.state = LoadState.LOADING;
        PlaybackController controller = this.controller;
        if(!controller.paused) {
            Iterator<PlaybackCallback> iterator = controller.callbacks.iterator();
            while(iterator.hasNext()) {
                iterator.next().onPrepared(controller.currentElement);
            }
        }

        if(controller.secondaryCallbacks != null) {
            Iterator<PlaybackCallback> secondaryIterator = controller.secondaryCallbacks.iterator();
            while(secondaryIterator.hasNext()) {
                secondaryIterator.next().onPrepared(controller.currentElement);
            }
        }
    }
}
