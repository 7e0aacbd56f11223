/*
 * Starts, stops, binds and unbinds AlsongMediaScannerService against a context. start or bind must
 * be called first, since they store the context and intent that stop and unbind use. bound follows
 * the connection callbacks, so subclasses that override them should call super to keep it
 * accurate.
 */
package com.dorvira.alsongkpop.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class ScannerServiceConnection implements ServiceConnection {
    /**
     * True between onServiceConnected and onServiceDisconnected. It is not cleared by unbind.
     */
    public boolean bound;
    private Context context;
    private Intent serviceIntent;

    public ScannerServiceConnection() {
    }

    public final void stop() {
        Context current = this.context;
        Intent intent = this.serviceIntent;
        // Stops the service started by start or bind, using the intent saved there.
        current.stopService(intent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.bound = false;
    }

    public final void start(Context context) {
        this.context = context;
        Intent intent = new Intent(context, AlsongMediaScannerService.class);
        this.serviceIntent = intent;
        context.startService(this.serviceIntent);
    }

    public final void unbind() {
        Context current = this.context;
        current.unbindService(this);
    }

    public final void bind(Context context) {
        this.context = context;
        Intent intent = new Intent(context, AlsongMediaScannerService.class);
        this.serviceIntent = intent;
        Context current = this.context;
        Intent boundIntent = this.serviceIntent;
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not running.
        current.bindService(boundIntent, this, 1);
    }
}
