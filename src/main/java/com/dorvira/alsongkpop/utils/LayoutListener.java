/*
 * Relays every global layout pass of the watcher's probe views to each registered HeightListener,
 * passing the current height of the full-height probe. Listeners are read from the watcher's
 * shared list at call time, so ones added later are also notified.
 */
package com.dorvira.alsongkpop.utils;

import android.view.ViewTreeObserver;

import java.util.Iterator;

public final class LayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutWatcher watcher;

    protected LayoutListener(LayoutWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void onGlobalLayout() {
        for (Iterator iter = watcher.listeners.iterator(); iter.hasNext();) {
            // The cast assumes every element of the raw listeners list is a HeightListener; any
            // other type throws ClassCastException here.
            HeightListener element = (HeightListener) iter.next();
            watcher.widthProbe.getWidth();
            int height = watcher.heightProbe.getHeight();
            element.onHeightChanged(height);
        }
    }
}
