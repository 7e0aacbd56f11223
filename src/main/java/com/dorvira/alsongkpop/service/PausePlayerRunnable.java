package com.dorvira.alsongkpop.service;

final class PausePlayerRunnable implements Runnable {
    final AlsongServiceKpop service;

    // 팝업창의 재생, 일시정지 상태 갱신.
    PausePlayerRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // With no overlay there is nothing to update. The flag passed is the current paused
        // state.
        if(this.service.overlayView != null) {
            this.service.overlayView.setPause(AlsongServiceKpop.isPaused(this.service));
        }

    }
}
