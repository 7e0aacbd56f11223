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
        if(AlsongUtils.isOnline(this.service)) {
            // Online: resumes only when not already playing and play() returns non-null.
            if(!AlsongServiceKpop.isPlaying(this.service) && this.service.player.play() != null) {
                this.service.scrobbleTask.submit(this.service.player.play());
            }
        } else {
            // Offline: shows a toast after 1 s if asked, then moves to the next playable track.
            if(this.showToast) {
                this.service.mainHandler.postDelayed(new BugToastRunnable(this), 1000L);
            }

            Integer next = this.service.findNextPlayable();
            if(next != null) {
                this.service.selectPlaylistIndex(next.intValue(), true);
            } else {
                // No playable track is left, so the wake lock is released and the current state is
                // broadcast.
                this.service.releaseWakeLock();
                this.service.broadcastPlayState(AlsongServiceKpop.isPlaying(this.service));
            }
        }

    }
}
