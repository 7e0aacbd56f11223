package com.dorvira.alsongkpop.service;

final class StopPlayerRunnable implements Runnable {
    final AlsongServiceKpop service;

    StopPlayerRunnable(AlsongServiceKpop service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Dismisses the overlay only when one is open.
        if(this.service.overlayView != null) {
            this.service.overlayView.dismiss();
        }

    }
}
