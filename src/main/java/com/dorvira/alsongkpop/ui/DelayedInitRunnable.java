/*
 * Runnable that sends the tab activity's option-change, daily-setting and weekly-skin events, in
 * that order.
 */
package com.dorvira.alsongkpop.ui;

final class DelayedInitRunnable implements Runnable {
    final AlsongTabActivity activity;

    DelayedInitRunnable(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.sendOptionChangeEvents();
        this.activity.sendDailySettingEvents();
        this.activity.sendWeeklySkinEvent();
    }
}
