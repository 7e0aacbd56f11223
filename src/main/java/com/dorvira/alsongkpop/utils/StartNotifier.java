/*
 * Runs on the main thread from the loader's handler and tells its listener that loading has begun.
 */
package com.dorvira.alsongkpop.utils;

final class StartNotifier implements Runnable {
    final LyricLoader loader;

    StartNotifier(LyricLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.listener.onStart();
    }
}
