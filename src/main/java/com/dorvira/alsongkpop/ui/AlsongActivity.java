/*
 * Base activity that stays bound to the app's playback service for its whole lifetime and reports
 * its screen to analytics. onCreate builds the connector and binds, the connector's callbacks set
 * or clear bound, and onDestroy unbinds. getService returns null until the service connects.
 */
package com.dorvira.alsongkpop.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.TrackerType;
import com.dorvira.alsongkpop.service.AlsongServiceBinder;

public class AlsongActivity extends FragmentActivity {

    private ServiceConnector serviceConnection;
    public boolean bound = false;
    protected void markBound() {
        this.bound = true;
    }
    /**
     * Null before onCreate has built the connector, and null from the connector until the service
     * connects or after it disconnects or is unbound.
     */
    public final AlsongServiceBinder getService() {
        return serviceConnection == null ? null : serviceConnection.service;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.serviceConnection = new AlsongActivityServiceConnection(this, this);
        this.serviceConnection.bindService();

        com.google.android.gms.analytics.m analytics =
                ((AlsongAndroid) getApplicationContext()).getTracker(TrackerType.APP_TRACKER);
        // A nested activity class is reported under its enclosing class name, so an inner class
        // Foo$Bar is logged as Foo.
        Class enclosingClass = getClass().getEnclosingClass();
        if (enclosingClass != null) {
            analytics.a("&cd", enclosingClass.getName());
        } else {
            analytics.a("&cd", getClass().getName());
        }
        analytics.a(new com.google.android.gms.analytics.g().a());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.serviceConnection.unbindService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((AlsongAndroid) getApplicationContext()).onActivityStarted();
        // Each onStart notification to the application is matched by the one in onStop, keeping
        // starts and stops balanced.
        com.google.android.gms.analytics.c.a((Context) this).a(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((AlsongAndroid) getApplicationContext()).onActivityStopped();
        com.google.android.gms.analytics.c.a((Context) this).b();
    }

}
