package com.dorvira.alsongkpop.ui;

final class TabActivityRunnable implements Runnable {
    final AlsongTabActivity activity;

    TabActivityRunnable(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // No second touch came in time, so the next tab touch counts as a first touch.
        this.activity.lastTouchedTab = -1;
    }
}
