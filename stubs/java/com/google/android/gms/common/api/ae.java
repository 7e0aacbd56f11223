/*
 * Stand-in for com.google.android.gms.common.api.ae of Google Play services (the fragment that manages clients for an activity). Plain: no Play services on this host, so a
 * client never connects and nothing reaches a watch.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseArray;

public class ae extends Fragment implements LoaderManager.LoaderCallbacks {
    /* client id -> ag */
    public final SparseArray a = new SparseArray();

    /* the manager of an activity; this stand-in is never attached to it */
    public static ae a(FragmentActivity activity) {
        return new ae();
    }

    public final af a(int clientId) {
        return (af) a.get(clientId);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
