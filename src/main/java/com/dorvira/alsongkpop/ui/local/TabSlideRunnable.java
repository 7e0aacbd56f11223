package com.dorvira.alsongkpop.ui.local;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorvira.alsongkpop.animation.FlipAnimation;

final class TabSlideRunnable implements Runnable {
	final AbstractTabActivity activity;
	TabSlideRunnable(AbstractTabActivity activityFwd) {
		activity = activityFwd;
	}
	@TargetApi(11) @Override
    public final void run() {
		// Skips the hide if scrolling stopped less than one second ago; e.g. 999 ms after
		// lastScrollTime nothing happens. While a finger is down the hide waits for its release.
		if (System.currentTimeMillis() - activity.lastScrollTime < 1000L) return;
        if (activity.touching) {
        	activity.pendingHide = true;
        } else {
            activity.pendingHide = false;
            if (activity.destroyed) return;
            Animation animation = new FlipAnimation(activity.scrollIndicator.getWidth(),
            		activity.scrollIndicator.getHeight());
            // The overshoot interpolator is only loaded on API 11 and above; older devices keep
            // the default.
            if (Build.VERSION.SDK_INT >= 11) {
            	animation.setInterpolator(AnimationUtils.loadInterpolator(activity,
            			android.R.interpolator.overshoot));
            }
            animation.setDuration(300L);
            // The activity receives the flip animation's callbacks.
            animation.setAnimationListener(activity);
            activity.scrollIndicator.startAnimation(animation);
        }
    }
}
