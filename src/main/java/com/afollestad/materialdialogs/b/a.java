/*
 * Helpers that read one attribute from a context's current theme, either as a color with a
 * fallback or as a drawable.
 */
package com.afollestad.materialdialogs.b;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public final class a {
  public static int a(Context context, int resId, int fallback) {
    // The one-element attribute array means index 0 below always refers to resId.
    TypedArray values = context.getTheme().obtainStyledAttributes(new int[] { resId });
    try {
      return values.getColor(0, fallback);
    } finally {
      // Recycling in finally returns the TypedArray even when the read throws.
      values.recycle();
    }
  }

  public static Drawable a(Context context, int resId) {
    TypedArray values = context.getTheme().obtainStyledAttributes(new int[] { resId });
    try {
      return values.getDrawable(0);
    } finally {
      values.recycle();
    }
  }
}
