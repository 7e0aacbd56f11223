package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Every scroll duration is multiplied by durationScale. For example, 250 ms at scale 2 becomes 500
 * ms.
 */
public final class DurationScaledScroller extends Scroller {
    public DurationScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    // Duration scaling
    double durationScale = 1;

    // Using this method so we can apply durationScale on every startScroll call
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
