package com.dorvira.alsongkpop.ui;

final class DelayedInitRunnable implements Runnable {
    final AlsongTabActivity activity;

    DelayedInitRunnable(AlsongTabActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the three deferred steps in this fixed order on each call.
     */
    @Override
    public final void run() {
        AlsongTabActivity.access$7500(this.activity);
        AlsongTabActivity.access$7600(this.activity);
        AlsongTabActivity.access$7700(this.activity);
    }
}
