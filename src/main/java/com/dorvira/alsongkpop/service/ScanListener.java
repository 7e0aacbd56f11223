package com.dorvira.alsongkpop.service;

/**
 * onStart and onProgress arrive on the main thread; progress values run from 10 to 100.
 */
public interface ScanListener {
    void onStart();

    void onProgress(int progress);

    void onStop();

    void onResult(ScanResult result);
}
