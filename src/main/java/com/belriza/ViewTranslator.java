/*
 * Sets a view's vertical translation. On older platforms it goes through TransformAnimation and
 * redraws the area the view covered before and after the change; on newer ones it uses the view's
 * own property.
 */
package com.belriza;

import android.graphics.RectF;
import android.view.View;

import com.belriza.animation.TransformAnimation;

public final class ViewTranslator {
  public static void setTranslationY(View view, float y) {
    if (TransformAnimation.legacyPlatform) {
      final TransformAnimation anim = TransformAnimation.getOrCreate(view);
      // Skipping an unchanged value avoids a needless redraw.
      if (anim.translationY != y) {
        // Remember the area covered before the change so it can be redrawn too
        final View anchor = (View) anim.viewRef.get();
        if (anchor != null) {
          anim.computeBounds(anim.bounds, anchor);
        }

        // The animation reads this value on its next draw, so setting it alone has no visible
        // effect until invalidation.
        anim.translationY = y;

        final View target = (View) anim.viewRef.get();
        if ((target != null) && (target.getParent() != null)) {
          final RectF bounds = anim.transformedBounds;
          anim.computeBounds(bounds, target);
          // The union covers both positions. For example, old top 10 and bottom 60 moved by 20
          // gives new 30 to 80, and the union redraws 10 to 80.
          bounds.union(anim.bounds);
          ((View) target.getParent()).invalidate((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
              (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
        }
      }
    } else {
      view.setTranslationY(y);
    }
  }
}
