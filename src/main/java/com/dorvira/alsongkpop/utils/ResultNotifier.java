/*
 * Runs on the main thread after a LyricLoader finishes, handing its result or status to the
 * listener and dropping the loader from the shared registry.
 */
package com.dorvira.alsongkpop.utils;

import java.util.List;

final class ResultNotifier implements Runnable {
    final LyricLoader loader;

    ResultNotifier(LyricLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        LyricLoader l = loader;
        Object result = loader.result;

        // The static service message is replaced on every delivery: it is kept only for status 6
        // and cleared otherwise.
        LyricsManager.serviceMessage = (l.status == 6) ? l.serviceMessage : null;

        if (l.listener != null) {
            if (result != null) {
                // resultType 0 and 1 carry a parsed List and 2 a plain String; a null result goes
                // to onError with the status.
                switch (l.resultType) {
                    case 0:
                    case 1:
                        l.listener.onResult(l.musicElement, (List) result,
                                l.status);
                        break;
                    case 2:
                        l.listener.onResult(l.musicElement, (String) result,
                                l.status);
                        break;
                }
            } else {
                l.listener.onError(l.musicElement, l.status);
            }
        }

        // Done even without a listener, so a finished loader does not stay registered.
        LyricsManager.lyricLoaders.remove(l.musicElement);
    }
}
