/*
 * Hooks MediaScannerProgressActivity up to the scanner service once it is bound: the binder is
 * stored on the activity and the activity is registered as its listener. If no scan is running at
 * that moment, the activity finishes.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.ComponentName;
import android.os.IBinder;

import com.dorvira.alsongkpop.service.ScanBinder;
import com.dorvira.alsongkpop.service.ScannerServiceConnection;

final class MediaScannerServiceConnection extends ScannerServiceConnection {
    final MediaScannerProgressActivity activity;

    MediaScannerServiceConnection(MediaScannerProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        activity.scanBinder = (ScanBinder) service;
        activity.scanBinder.addListener(activity);
        if (!activity.scanBinder.isScanning()) {
            activity.finish();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the base class handling runs; the activity's binder field is left as it was.
        super.onServiceDisconnected(className);
    }
}
