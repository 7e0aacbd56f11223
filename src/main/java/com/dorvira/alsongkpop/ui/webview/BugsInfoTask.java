/*
 * ServiceConnector that, once its service binding connects, runs super.onConnected and then
 * refreshes the BugsWebFragment's now-playing state from the service held by the fragment's
 * bugsController.
 */
package com.dorvira.alsongkpop.ui.webview;

import android.content.Context;

import com.dorvira.alsongkpop.ui.ServiceConnector;

final class BugsInfoTask extends ServiceConnector {

    final BugsWebFragment fragment;

    BugsInfoTask(final BugsWebFragment fragment, final Context context){
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onConnected() {
        super.onConnected();
        fragment.updateNowPlaying(fragment.bugsController.service);
    }
}
