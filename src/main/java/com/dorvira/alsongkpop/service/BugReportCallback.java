/*
 * Decides what playback does when the network popup closes, using the connection state at that
 * moment.
 */
package com.dorvira.alsongkpop.service;

import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.NetPopupCloseListener;

final class BugReportCallback implements NetPopupCloseListener {
    final AlsongServiceKpop service;
    final boolean showToast;

    BugReportCallback(AlsongServiceKpop service, boolean showToast) {
        this.service = service;
        this.showToast = showToast;
    }

    @Override
    public final void onClose() {
        // 팝업창 닫을 때.
        if(AlsongUtils.isNetworkConnected(this.service)) {
            // Online: reloads the current element only when playback is not paused and there is one.
            if(!AlsongServiceKpop.isPaused(this.service) && this.service.player.getElement() != null) {
                // The scrobble task is handed the element that is playing at close time, not the
                // element that was playing when the popup opened.
                this.service.scrobbleTask.schedule(this.service.player.getElement());
            }
        } else {
            // The toast waits 1 second on the main handler.
            if(this.showToast) {
                this.service.mainHandler.postDelayed(new BugToastRunnable(this), 1000L);
            }

            // Offline, playback moves to the next playable playlist index, and that index is
            // passed with true. When there is none, the wake lock is released and listeners get
            // the current paused state.
            Integer next = this.service.findNextPlayable();
            if(next != null) {
                this.service.selectPlaylistIndex(next.intValue(), true);
            } else {
                this.service.releaseWakeLock();
                this.service.broadcastPlayState(AlsongServiceKpop.isPaused(this.service));
            }
        }

    }
}
