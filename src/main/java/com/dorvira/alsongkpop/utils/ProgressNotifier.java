/*
 * Runs on the main thread from the loader's handler and tells its listener a network fetch is
 * about to start.
 */
package com.dorvira.alsongkpop.utils;

final class ProgressNotifier implements Runnable {
    final LyricLoader loader;

    ProgressNotifier(LyricLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.listener.onProgress();
    }
}
