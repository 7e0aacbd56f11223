/*
 * Animation listener that ignores the start, repeat and end events. It can be set where an
 * Animation needs a listener but nothing should happen. It keeps the adapter it was built with.
 */
package com.dorvira.alsongkpop.adapter;

import android.view.animation.Animation;

final class EmptyAnimationListener implements Animation.AnimationListener {
    final MusicListAdapter adapter;

    EmptyAnimationListener(MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // NO-OP
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // NO-OP
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // NO-OP
    }
}
