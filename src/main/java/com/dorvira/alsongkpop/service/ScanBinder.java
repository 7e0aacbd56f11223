/*
 * Binder through which clients register scan listeners and start a media scan in
 * AlsongMediaScannerService. The service's scanTask and scannerConnection fields together mark a
 * scan in progress. Both are set together in startScan and read by isScanning, so one scan runs at
 * a time.
 */
package com.dorvira.alsongkpop.service;

import android.media.MediaScannerConnection;
import android.os.Binder;

import java.util.Set;

public final class ScanBinder extends Binder {
    public final AlsongMediaScannerService service;

    public ScanBinder(AlsongMediaScannerService service) {
        this.service = service;
    }

    public final void addListener(ScanListener listener) {
        this.service.listeners.add(listener);
    }

    /**
     * Reports true while either field is set, so a connection left behind without a task still
     * counts as scanning.
     */
    public final boolean isScanning() {
        AlsongMediaScannerService scanner = this.service;
        boolean scanning;
        if(scanner.scanTask != null) {
            scanning = true;
        } else if(scanner.scannerConnection != null) {
            scanning = true;
        } else {
            scanning = false;
        }

        return scanning;
    }

    /**
     * Returns false without doing anything when a task or connection already exists.
     */
    public final boolean startScan(Set paths) {
        AlsongMediaScannerService scanner = this.service;
        boolean started;
        if(scanner.scanTask == null) {
            if(scanner.scannerConnection != null) {
                started = false;
            } else {
                scanner.scanTask = new MediaScanTask(scanner);
                // The task is the connection's client, so onMediaScannerConnected reaches it.
                // connect is called before execute, and doScan waits up to 5 seconds for that
                // callback.
                scanner.scannerConnection = new MediaScannerConnection(scanner, scanner.scanTask);
                MediaScannerConnection connection = scanner.scannerConnection;
                connection.connect();
                scanner.scanTask.execute(new Set[]{paths});
                started = true;
            }
        } else {
            started = false;
        }

        return started;
    }

    public final void removeListener(ScanListener listener) {
        this.service.listeners.remove(listener);
    }
}
