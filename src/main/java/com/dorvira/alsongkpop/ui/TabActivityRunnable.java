package com.dorvira.alsongkpop.ui;

final class TabActivityRunnable implements Runnable {
    final AlsongTabActivity activity;

    TabActivityRunnable(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Defers to access$5600 on the tab activity.
        AlsongTabActivity.access$5600(this.activity);
    }
}
