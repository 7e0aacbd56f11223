package com.dorvira.alsongkpop.service;

/**
 * onScanStart and onProgress arrive on the main thread; progress values run from 10 to 100.
 */
public interface ScanListener {
    void onScanStart();

    void onProgress(int progress);

    void onScanStop();

    void onResult(ScanResult result);
}
