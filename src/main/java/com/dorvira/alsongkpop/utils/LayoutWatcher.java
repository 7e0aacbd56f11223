/*
 * Measures the height available to an overlay by adding two invisible views through the
 * WindowManager, one spanning the full width and one spanning the full height. Both views share
 * one LayoutListener, which pushes the height probe's size to everything in listeners after each
 * layout pass. Callers must add to the public listeners list to receive updates.
 */
package com.dorvira.alsongkpop.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public final class LayoutWatcher {
    WindowManager windowManager;
    public List listeners;
    View widthProbe;
    public View heightProbe;

    public LayoutWatcher(Context context) {
        windowManager = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));

        listeners = new ArrayList();

        widthProbe = new View(context);
        heightProbe = new View(context);

        // One pixel tall and as wide as its parent, with flags value 8 and a transparent format so
        // it draws nothing.
        WindowManager.LayoutParams widthParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, 1,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 8,
                PixelFormat.TRANSPARENT);
        // One pixel wide and as tall as its parent, so its laid-out height is the height the
        // overlay window receives.
        WindowManager.LayoutParams heightParams = new WindowManager.LayoutParams(
                1, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 8,
                PixelFormat.TRANSPARENT);

        windowManager.addView(widthProbe, widthParams);
        windowManager.addView(heightProbe, heightParams);

        LayoutListener listener = new LayoutListener(this);
        // Registered on both probes, so a single change can fire the listeners twice with the same
        // height.
        widthProbe.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        heightProbe.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }
}
