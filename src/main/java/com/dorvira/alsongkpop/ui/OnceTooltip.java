/*
 * Process-wide holder for one tooltip view that is hidden with a fade. Callers register the view
 * on the shared instance through setOnceTooltipView and later call hide. hide does nothing until a
 * view is registered, or while that view is not visible, so repeated calls are harmless.
 */
package com.dorvira.alsongkpop.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

public final class OnceTooltip {
    private static OnceTooltip instance;

    public static synchronized OnceTooltip getInstance() {
        if (instance == null) {
            instance = new OnceTooltip();
        }

        return instance;
    }

    private OnceTooltip() {}

    private View tooltipView;

    public final void hide() {
        // View 가 사라질 때 애니메이션을 줌.
        if (tooltipView != null && tooltipView.getVisibility() == View.VISIBLE) {
            // Fades from full to zero opacity over 800 ms on a decelerating curve.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(800);
            AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(animation);
            animSet.setRepeatCount(1);

            tooltipView.setVisibility(View.GONE);
            tooltipView.setAnimation(animSet);
        }
    }

    public final void setOnceTooltipView(View view) {
        tooltipView = view;
    }
}
