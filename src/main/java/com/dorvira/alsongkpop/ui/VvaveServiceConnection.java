package com.dorvira.alsongkpop.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.dorvira.vvave.VVaveActionStub;

/**
 * Keeps the vvave stub on the tab activity and tracks whether it is usable.
 */
final class VvaveServiceConnection implements ServiceConnection {
    final AlsongTabActivity activity;

    VvaveServiceConnection(AlsongTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The stub is set before the statistics start, even if that call later fails.
        this.activity.vvaveAction = VVaveActionStub.asInterface(service);
        try {
            String versionName = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
            this.activity.bindApp(versionName);
            // Set only after the package info is found and the statistics start returns.
            this.activity.vvaveBound = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Both are cleared together, so a null stub always means not bound.
        this.activity.vvaveAction = null;
        this.activity.vvaveBound = false;
    }
}
