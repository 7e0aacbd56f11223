/*
 * Posted 500 ms after progress reaches 100, and reports SUCCESS to the service.
 */
package com.dorvira.alsongkpop.service;

final class ScanCompleteRunnable implements Runnable {
    final MediaScanTask task;

    ScanCompleteRunnable(MediaScanTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        MediaScanTask scanTask = this.task;
        scanTask.service.notifyScanFinished(ScanResult.SUCCESS);
    }
}
