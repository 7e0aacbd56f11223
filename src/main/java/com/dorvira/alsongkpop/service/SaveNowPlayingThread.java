/*
 * Stores the service's currentId under the key "nowPlaying" on its own thread, since commit writes
 * synchronously.
 */
package com.dorvira.alsongkpop.service;

final class SaveNowPlayingThread extends Thread {
    final AlsongServiceKpop service;

    SaveNowPlayingThread(AlsongServiceKpop service) {
        this.service = service;
    }

    // 현재 재생중인 항목을 저장.
    @Override
    public final void run() {
        this.service.prefs.edit().putInt("nowPlaying", this.service.currentId).commit();
    }
}
