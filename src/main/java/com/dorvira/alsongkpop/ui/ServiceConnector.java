package com.dorvira.alsongkpop.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorvira.alsongkpop.service.AlsongServiceBinder;
import com.dorvira.alsongkpop.service.AlsongServiceKpop;

/**
 * Binds to the playback service and keeps the binder while connected. Subclasses override
 * onConnected and onDisconnected.
 */
public class ServiceConnector implements ServiceConnection {
    private Context context;

    public ServiceConnector(final Context context) {
        this.context = context;
    }

    public AlsongServiceBinder service = null;

    private boolean bound = false;

    /**
     * called when service becomes disconnected
     */
    public void onDisconnected() {}

    /**
     * called when service becomes connected
     */
    public void onConnected() {}

    /**
     * tell the binder to get the service if possible
     */
    public final void bindService() {
        // Skipped while already bound. BIND_AUTO_CREATE starts the service if it is not
        // running.
        if (!bound) {
            bound = context.bindService(new Intent(context, AlsongServiceKpop.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * unbind the service and set null for the service variable
     */
    public final void unbindService() {
        // Unbinds whenever a binding is registered, connected or not.
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        this.service = null;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // The cast only works when the service returns this binder type in the same process.
        this.service = (AlsongServiceBinder) service;
        onConnected();
    }

    @Override
    public void onServiceDisconnected(final ComponentName arg0) {
        // Android calls this when the service process is lost. The binding stays registered.
        this.service = null;
        onDisconnected();
    }
}
