/*
 * ViewPager whose page-scroll duration can be scaled. The constructor uses reflection to replace
 * ViewPager's private mScroller with a DurationScaledScroller built on ViewPager's own static
 * sInterpolator. setScrollDurationFactor then writes durationScale on that scroller.
 */
package com.dorvira.alsongkpop.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {

	private DurationScaledScroller scroller = null;
	
	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
		try
		{
			// mScroller and sInterpolator are private fields looked up by name, so they must exist
			// under those names in the ViewPager class in use.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			// sInterpolator is static, so get(null) reads it without an instance.
			this.scroller = new DurationScaledScroller(getContext(), (Interpolator) interpolator.get(null));
			scroller.set(this, this.scroller);
		}
		catch(Exception e)
		{
			
		}
	}

    public void setScrollDurationFactor(double scrollFactor) {
        scroller.durationScale = scrollFactor;
    }
}
